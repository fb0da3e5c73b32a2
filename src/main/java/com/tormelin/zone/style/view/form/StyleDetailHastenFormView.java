/*
 * Shows a book page's hasten form as one centred caption. bindData adds the view from
 * createContentView at full width and content height. A tap on the caption hands the form's href
 * to the form action listener with the DETAIL_HASTEN style. Data that is not a PortalForm, or has
 * an empty caption, produces no view.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The form of a book's page that asks the author for the next chapter (DETAIL_HASTEN): its caption,
 * a tap on which opens the form's link.
 */
public class StyleDetailHastenFormView extends com.tormelin.zone.style.view.FormView {

    public StyleDetailHastenFormView(Context context) {
        super(context);
    }

    @Override
    public Enum<?> getFormStyle() {
        return NdDataConst.FormStyle.DETAIL_HASTEN;
    }

    @Override
    public <E> void bindData(E data, Bundle values) {
        super.bindData(data, values);
        // The caption fills the width and takes only the height of its text.
        addContentView(createContentView(data, values),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public <E> View createContentView(E data, Bundle values) {
        // Returns null both for data of another type and for a form with no caption text.
        if (!(data instanceof ProtocolData.PortalForm) || TextUtils.isEmpty(((ProtocolData.PortalForm) data).caption)) {
            return null;
        }
        // Final so the click listener below can read the form.
        final ProtocolData.PortalForm form = (ProtocolData.PortalForm) data;
        TextView caption = new TextView(getContext());
        caption.setGravity(Gravity.CENTER);
        caption.setText(form.caption);
        caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing when no listener is set or the form has no href. The
                // listener and actionExtra are read at tap time, so values set after binding still
                // count.
                if (formActionListener != null && !TextUtils.isEmpty(form.href)) {
                    formActionListener.onStyleClick(NdDataConst.FormStyle.DETAIL_HASTEN, form.href, v, actionExtra);
                }
            }
        });
        return caption;
    }
}
