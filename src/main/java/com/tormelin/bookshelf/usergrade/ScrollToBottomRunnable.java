/*
 * Scrolls the profile page to its end when run. It reads the activity's editScrollView field
 * directly, so that view must already be set when this runs.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

/**
 * Scrolls the profile page down to its last rows.
 */
class ScrollToBottomRunnable implements Runnable {

    private final UserEditActivity activity;

    ScrollToBottomRunnable(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.editScrollView.fullScroll(View.FOCUS_DOWN);
    }
}
