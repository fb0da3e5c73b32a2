/*
 * Turns the mission web view's load events into showing and hiding the activity's progress view;
 * refresh does nothing.
 */
package com.tormelin.cashplan;

import com.tormelin.common.view.SuperWebViewClient;

/**
 * Shows the mission page's progress view while a page loads.
 */
class MissionWebListener implements SuperWebViewClient.WebClientListener {
    final CashMissionActivity activity;

    MissionWebListener(CashMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted() {
        activity.showProgress();
    }

    @Override
    public void onLoadFinished() {
        activity.hideProgress();
    }

    @Override
    public void onLoadError() {
        // An error also hides progress, so the indicator never stays up after a failed load.
        activity.hideProgress();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean onOverrideUrl(String url) {
        // Links load within the page's own web view.
        return false;
    }
}
