/*
 * A button handler that only dismisses the dialog in which the button was pressed.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** Closes the reader's dialog that was answered. */
class DialogClickListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    DialogClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing fires the dialog's OnDismissListener, so a DialogDismissHandler set on the
        // same dialog then drops it as well.
        dialog.dismiss();
    }
}
