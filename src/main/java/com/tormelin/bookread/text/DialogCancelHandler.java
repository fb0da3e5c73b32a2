/*
 * Drops the managed dialog with the stored id when that dialog is cancelled.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** A cancelled dialog is dropped, so that the next showDialog builds it again. */
class DialogCancelHandler implements DialogInterface.OnCancelListener {
    final TextViewerActivity activity;
    /**
     * Must be the id the dialog was shown under with showDialog, or a different managed dialog is
     * removed instead.
     */
    final int dialogId;

    DialogCancelHandler(TextViewerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(dialogId);
    }
}
