/*
 * Closes the orientation dialog without changing anything.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** Leaves the orientation as it was. */
class OrientationCancelListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    OrientationCancelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The setting, screen_set and the screen stay as they were.
        dialog.dismiss();
    }
}
