/*
 * Closes the menu, then branches on bookId: a non-empty id opens the voice player, and a null or
 * empty id calls enterNightMode instead.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

/**
 * The side button of real voice: an online book is listened to in the voice player, with its
 * recorded chapters; a book of the device is read aloud.
 */
class ListenClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ListenClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu is hidden on both branches, before either call is made.
        activity.hideMenu();
        if (!TextUtils.isEmpty(activity.bookId)) {
            activity.openVoicePlayer();
        } else {
            activity.enterNightMode();
        }
    }
}
