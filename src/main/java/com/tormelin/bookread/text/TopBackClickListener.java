/*
 * Closes the menu before asking the reader to exit, so the menu is gone whether or not the exit
 * goes ahead.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The top bar's back button leaves the reader. */
class TopBackClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    TopBackClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenu();
        activity.tryExitReader();
    }
}
