/*
 * Writes straight into UserEditActivity's selectedGender, genderIconIndex and genderIcon fields,
 * then removes managed dialog 1.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * The gender picked in the profile page's gender dialog (0 male, 1 female): kept as the gender to
 * save and shown by its icon. The dialog is made anew next time, with the new choice checked.
 */
class GenderChoiceListener implements DialogInterface.OnClickListener {

    private final UserEditActivity activity;

    GenderChoiceListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the list index, so the stored gender is 1 or 2, the coding PersonalEditActivity
        // uses; 0 stays free for unset.
        activity.selectedGender = which + 1;
        activity.genderIconIndex = which;
        activity.genderIcon.setImageResource(activity.genderIcons[which]);
        dialog.dismiss();
        activity.removeDialog(1);
    }
}
