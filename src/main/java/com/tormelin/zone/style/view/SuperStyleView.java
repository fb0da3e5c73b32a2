package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

/**
 * The views of a store page's forms and the listener that their taps go to.
 */
public class SuperStyleView {

    /** Told the link that a tap on a form's item opens, for the page's host to open it. */
    public interface OnStyleClickListener {
        void onStyleClick(NdDataConst.FormStyle style, String href, View view, Bundle extras);
    }
}
