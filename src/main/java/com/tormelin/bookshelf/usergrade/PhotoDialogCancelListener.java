/*
 * Dismisses the dialog and removes managed dialog 2 from UserEditActivity, so it is built fresh
 * when shown again.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * Closes the profile page's dialog that asks where a new avatar comes from, with none chosen.
 */
class PhotoDialogCancelListener implements DialogInterface.OnClickListener {

    private final UserEditActivity activity;

    PhotoDialogCancelListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.removeDialog(2);
    }
}
