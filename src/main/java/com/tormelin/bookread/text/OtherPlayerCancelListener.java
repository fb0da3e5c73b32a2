/*
 * Handles the refusal to read aloud while another player is active.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** Reading aloud is not started while another player plays. */
class OtherPlayerCancelListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    OtherPlayerCancelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is cleared so the reader does not stay marked as auto-playing.
        activity.isAutoPlaying = false;
        dialog.dismiss();
    }
}
