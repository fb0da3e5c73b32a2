/*
 * Saves and applies the orientation picked in the dialog.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** The orientation chosen in its dialog: item 0 follows the sensor (2), 1 is portrait (0), 2 landscape (1). */
class OrientationSelectListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    OrientationSelectListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Adding 2 and taking the remainder by 3 maps items 0, 1 and 2 to 2, 0 and 1.
        int orientation = (which + 2) % 3;
        // The value is saved in the settings, kept in screen_set and then applied to the screen,
        // in that order.
        activity.settingContent.setScreenOrientation(orientation);
        activity.screen_set = orientation;
        activity.setScreen(orientation);
        dialog.dismiss();
    }
}
