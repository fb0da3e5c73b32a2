/*
 * Dismisses the dialog and removes managed dialog 1 from UserEditActivity, so the next time it is
 * shown it is built again.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * Closes the profile page's gender dialog with the gender unchanged.
 */
class GenderCancelListener implements DialogInterface.OnClickListener {

    private final UserEditActivity activity;

    GenderCancelListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.removeDialog(1);
    }
}
