/*
 * Records the index of the tapped choice in the reader's scrollStyle field, where the confirm
 * listener reads it; a tap alone changes no setting.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** Keeps the scroll style picked in the dialog until it is confirmed. */
class ScrollStyleItemListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ScrollStyleItemListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.scrollStyle = which;
    }
}
