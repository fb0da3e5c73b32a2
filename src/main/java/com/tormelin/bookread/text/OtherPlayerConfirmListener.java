/*
 * Handles the confirmation to read aloud anyway.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** Reading aloud starts even though another player was playing (the dialog with this id asked). */
class OtherPlayerConfirmListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;
    final int dialogId;

    OtherPlayerConfirmListener(TextViewerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // removeDialog drops the managed dialog, so it is built again the next time it is shown
        // rather than reused.
        activity.removeDialog(dialogId);
        activity.startListening(true);
    }
}
