/*
 * Dialog click handler that keeps a reference to its UpdateManager and does nothing when clicked.
 */
package com.tormelin.update;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final UpdateManager owner;

    CancelDialogListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
