/*
 * Copies each page title reported by the mission web view into the activity's title label, after
 * the default handling.
 */
package com.tormelin.cashplan;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Puts the mission page's title in the top bar.
 */
class MissionChromeClient extends WebChromeClient {
    final CashMissionActivity activity;

    MissionChromeClient(CashMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The activity's viewHolder must already be set when the first title arrives.
        activity.viewHolder.titleLabel.setText(title);
    }
}
