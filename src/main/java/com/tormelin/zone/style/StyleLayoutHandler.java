package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.StyleLayout;

/**
 * Takes the page that the style layout loaded: the page's title bar and search follow it.
 */
class StyleLayoutHandler implements StyleLayout.OnStyleLayoutListener {
    final StyleActivity activity;

    StyleLayoutHandler(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleLoaded(ProtocolData.Response_8001 page) {
        activity.hideWaiting();
        activity.showTitle();
        activity.updateSearchShare();
    }
}
