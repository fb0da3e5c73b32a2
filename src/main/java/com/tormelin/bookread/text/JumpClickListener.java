/*
 * Moves the text view back to the location and page offset kept by the activity, then refreshes
 * the progress display.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Undo of the jump panel: back to where the reader was when the panel was opened. */
class JumpClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    JumpClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a text view there is nothing to move.
        if (activity.textDraw == null) {
            return;
        }
        try {
            // If the jump throws, the exception is logged and refreshProgress is skipped, so the
            // progress display is left as it was.
            activity.textDraw.jumpTo(activity.currentLocation, activity.pageOffset, 0);
            activity.refreshProgress();
        } catch (Exception e) {
            com.tormelin.changdulib.util.LogUtil.e(e);
        }
    }
}
