/*
 * Passes touches on the status line to the page view.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the status line over the page go on to the page. */
class ViewerTouchListener implements View.OnTouchListener {
    final TextViewerActivity activity;

    ViewerTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no page view this returns false, so the touch is not consumed and normal handling
        // continues.
        return activity.textDraw != null && activity.textDraw.dispatchTouchEvent(event);
    }
}
