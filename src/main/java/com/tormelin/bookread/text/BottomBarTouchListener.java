/*
 * Every touch on the overlay is consumed by returning true, so none reaches the page beneath. Only
 * the first press of a gesture (ACTION_DOWN) hides the menu; the rest of the gesture is swallowed.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the menu overlay outside its panels closes the menu. */
class BottomBarTouchListener implements View.OnTouchListener {
    final TextViewerActivity activity;

    BottomBarTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideMenu();
        }
        return true;
    }
}
