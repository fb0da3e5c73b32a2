/*
 * Returning true for every event, the press included, marks it as handled, so touches on this view
 * never reach the views behind it.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the jump panel's buttons and bar stay in the panel. */
class JumpContentTouchListener implements View.OnTouchListener {
    final TextViewerActivity activity;

    JumpContentTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
