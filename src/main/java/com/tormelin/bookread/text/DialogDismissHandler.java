/*
 * Drops the managed dialog with the stored id once it has closed.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** A closed dialog is dropped, so that the next showDialog builds it again. */
class DialogDismissHandler implements DialogInterface.OnDismissListener {
    final TextViewerActivity activity;
    final int dialogId;

    DialogDismissHandler(TextViewerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for every close, whether by a button, the back key or a cancel, because
        // cancelling a dialog also dismisses it.
        activity.removeDialog(dialogId);
    }
}
