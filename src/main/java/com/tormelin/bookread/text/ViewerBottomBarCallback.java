/*
 * Touches on the menu's bars are always reported as handled, whatever the bar or the action.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.common.BottomBarController;

/** Touches on the menu's bars (outside their buttons) stay there and do not close the menu. */
class ViewerBottomBarCallback implements BottomBarController.Callback {
    final TextViewerActivity activity;

    ViewerBottomBarCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onBarTouch(View bar, MotionEvent event) {
        // Returning true consumes every event, so nothing underneath the bar receives it.
        return true;
    }
}
