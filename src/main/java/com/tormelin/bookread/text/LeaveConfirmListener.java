/*
 * On the confirm button, closes the dialog it holds and then finishes the reading.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.ui.dialog.ConfirmDialog;

/** Leaving the reader was confirmed in its dialog. */
class LeaveConfirmListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;
    final ConfirmDialog dialog;

    LeaveConfirmListener(TextViewerActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The stored ConfirmDialog is dismissed rather than the d passed in, and before
        // finishReading, so the dialog is closed first.
        dialog.dismiss();
        activity.finishReading();
    }
}
