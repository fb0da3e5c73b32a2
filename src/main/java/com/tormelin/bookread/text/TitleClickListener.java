/*
 * Setting a click listener makes the bar clickable, and that is what lets it take the taps; the
 * body does nothing else.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Taps on the top bar stay there, so they do not reach the page under it. */
class TitleClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    TitleClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Consumed: the bar has nothing to open.
    }
}
