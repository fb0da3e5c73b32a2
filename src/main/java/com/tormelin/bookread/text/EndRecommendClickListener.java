/*
 * An empty handler: registering a click listener makes the view clickable, so taps stop at this
 * view.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Taps on the end-of-book page stay there, so they do not turn the page under it. */
class EndRecommendClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    EndRecommendClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Consumed.
    }
}
