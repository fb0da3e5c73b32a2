/*
 * Toggles on the activity's autoScrolling flag. When the flag is set, it calls
 * stopAutoScroll(true). Otherwise it hides the menu first and then calls beginAutoScroll.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Starts auto-scrolling, or stops it when it runs. */
class AutoScrollClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    AutoScrollClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.autoScrolling) {
            activity.stopAutoScroll(true);
        } else {
            activity.hideMenu();
            activity.beginAutoScroll();
        }
    }
}
