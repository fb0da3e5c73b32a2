/*
 * Marks a pending action on the bottom menu helper, when there is one, and then hides the menu.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The top bar's More: the reader's menu closes and the drop-down menu (search, shortcut…) opens. */
class MenuClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    MenuClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomMenuHelper != null) {
            // Set before hideMenu, so the flag is already in place when the menu closes.
            activity.bottomMenuHelper.setPending(true);
        }
        activity.hideMenu();
    }
}
