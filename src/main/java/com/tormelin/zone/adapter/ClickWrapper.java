/*
 * Bundles what a tap on a row needs: the view, its form style, the item data, extra arguments and
 * the listener to call. All of these are public mutable fields.
 */
package com.tormelin.zone.adapter;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

/**
 * What a tap on a row's view opens, kept on the view (tag style_click_wrap_data): the item and
 * its form's style, or a link given outright (href).
 */
public class ClickWrapper {
    public View view;
    public NdDataConst.FormStyle formStyle;
    public ProtocolData.PortalItem_BaseStyle styleData;
    public Bundle extras;
    public View.OnClickListener clickListener;
    /**
     * Neither the constructor nor update sets this field, so it keeps whatever a caller assigned
     * earlier.
     */
    public String href;

    public ClickWrapper(View view, NdDataConst.FormStyle formStyle, ProtocolData.PortalItem_BaseStyle styleData,
            Bundle extras, View.OnClickListener clickListener) {
        // The constructor only delegates to update, so the wrapper of a recycled view can be
        // refilled in place.
        update(view, formStyle, styleData, extras, clickListener);
    }

    public void update(View view, NdDataConst.FormStyle formStyle, ProtocolData.PortalItem_BaseStyle styleData,
            Bundle extras, View.OnClickListener clickListener) {
        this.view = view;
        this.formStyle = formStyle;
        this.styleData = styleData;
        this.extras = extras;
        this.clickListener = clickListener;
    }
}
