/*
 * Passes every item tap to the activity's openUrl with the item's href and extras; the form style
 * and the tapped view are not passed on, so every style opens its link the same way.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * Opens the links that taps on the page's items give.
 */
class StyleClickHandler implements SuperStyleView.OnStyleClickListener {
    final StyleActivity activity;

    StyleClickHandler(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle style, String href, View view, Bundle extras) {
        activity.openUrl(href, extras);
    }
}
