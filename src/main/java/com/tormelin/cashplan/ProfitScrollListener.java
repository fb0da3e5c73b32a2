/*
 * Links the profit title's opacity to how far the page has scrolled, measured against the top
 * bar's height.
 */
package com.tormelin.cashplan;

import android.view.ViewTreeObserver;

/**
 * Fades the profit screen's title in as the page scrolls under the top bar: it is clear at the
 * top and fully shown once the page has scrolled by the bar's height.
 */
class ProfitScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final CashProfitActivity activity;

    ProfitScrollListener(CashProfitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged() {
        CashProfitActivity.ProfitViewHolder holder = activity.getViewHolder();
        // The minimum of 1 avoids dividing by zero before the bar has been laid out.
        int height = Math.max(1, holder.topBar.getHeight());
        // Example: a bar 120 px high and a scroll of 60 give 255*60/120 = 127, about half shown.
        // From 120 px down, alpha stays at 255.
        int alpha = Math.min(255, 255 * activity.getScrollPanel().getScrollY() / height);
        // The alpha goes into the top byte over white, so the text only changes in opacity, never
        // in colour.
        holder.titleLabel.setTextColor((alpha << 24) | 0xffffff);
    }
}
