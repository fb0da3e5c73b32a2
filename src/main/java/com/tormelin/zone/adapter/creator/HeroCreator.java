/*
 * Builds a horizontal row of 40 dp avatars, one for each hero among the form's children; each
 * avatar gets a listener bound to its own hero.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.creator.action.UserNameClickListener;
import com.tormelin.zone.style.view.StyleAvatarView;

/**
 * The heroes of a book's page (DETAIL_HERO): the pictures of its top readers in a row, each
 * opening the reader's page.
 */
public class HeroCreator extends BaseCreator<FormChild> {

    @Override
    public View createView(Context context, IDrawablePullover pullover, FormChild data, View convertView,
            ViewGroup parent) {
        // A new row is built on every call; convertView is never reused.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp serves as both the row's padding and the gap after each avatar.
        int padding = AppUtils.dpToPx(10);
        row.setPadding(padding, padding, padding, padding);
        int size = AppUtils.dpToPx(40);
        for (Object item : data.children) {
            // Each child must be a PortalItem_Style10, or the cast throws.
            ProtocolData.PortalItem_Style10 hero = (ProtocolData.PortalItem_Style10) item;
            StyleAvatarView avatar = new StyleAvatarView(context);
            avatar.setDrawablePullover(pullover);
            avatar.setAvatarUrl(hero.img);
            avatar.setOnClickListener(new UserNameClickListener(hero));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = padding;
            row.addView(avatar, params);
        }
        return row;
    }
}
