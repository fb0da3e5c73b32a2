/*
 * Click listener that holds its StyleActivity and calls its onRefresh on each tap, whichever view
 * was tapped.
 */
package com.tormelin.zone.style;

import android.view.View;

/**
 * The title bar's right button on a page opened from the user's grade: it loads the page again.
 */
class RightViewClickListener implements View.OnClickListener {
    final StyleActivity activity;

    RightViewClickListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRefresh();
    }
}
