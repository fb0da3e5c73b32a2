/*
 * Handles the confirming dialog button by marking the response's version as ignored through
 * UpdateManager, and also ignoring all updates when the check-box view is selected.
 */
package com.tormelin.update;

import android.content.DialogInterface;
import android.widget.TextView;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final UpdateManager owner;
    private final TextView checkBox;
    private final UpdateResponse response;

    ConfirmDialogListener(UpdateManager owner, UpdateResponse response, TextView textView) {
        this.owner = owner;
        this.response = response;
        this.checkBox = textView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.ignoreVersion(this.response, true);
        // ignoreVersion runs even for a null response; only the ignore-all step checks for null.
        if (this.checkBox.isSelected() && this.response != null) {
            this.owner.ignoreAllUpdates(this.response, true);
        }
    }
}
