/*
 * Consumes every touch event it gets by returning true, the press included, so nothing passes
 * through to the menu layer behind the panel.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

/** Touches inside the jump panel stay there and do not close the menu. */
class JumpPanelTouchListener implements View.OnTouchListener {
    final TextViewerActivity activity;

    JumpPanelTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
