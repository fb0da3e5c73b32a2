/*
 * Holds a scrolling strip while a finger is down on one of its items and resumes it on release.
 */
package com.tormelin.zone.style.view.form;

import android.view.MotionEvent;
import android.view.View;

/**
 * A finger on a scrolling strip's item holds the strip; it goes on when the finger is lifted.
 */
class TouchListener implements View.OnTouchListener {
    final StyleLinearScrollingFormView view;

    TouchListener(StyleLinearScrollingFormView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A null token removes every pending callback and message of the strip's handler,
            // which stops the scroll steps already queued.
            view.handler.removeCallbacksAndMessages(null);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel counts like a lift, so a touch taken over by a parent still restarts the
            // strip.
            view.onUpdateData(null, null);
        }
        // Returning false leaves the event to the item, so its taps and presses still work.
        return false;
    }
}
