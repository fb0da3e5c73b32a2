/*
 * Reuses the parent's hero row and adds a "more" label whose tap is bound to the form's own link.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.jiasoft.novelking.R;

/**
 * The heroes of a book's page with a "more" link to all of them (HERO_MORE): the form's link.
 */
public class HeroMoreCreator extends HeroCreator {

    @Override
    public View createView(Context context, IDrawablePullover pullover, FormChild data, View convertView,
            ViewGroup parent) {
        // Relies on the parent returning a LinearLayout; the label goes after the last avatar.
        LinearLayout row = (LinearLayout) super.createView(context, pullover, data, convertView, parent);
        TextView more = new TextView(context);
        more.setText(R.string.hero_more);
        row.addView(more);
        // The label is bound with the DETAIL_HERO style, no item data and the form's href as its
        // link.
        StyleClickBinder.bindClickListenerWithTag(more, data.clickListener, NdDataConst.FormStyle.DETAIL_HERO, null,
                data.portalForm.href);
        return row;
    }
}
