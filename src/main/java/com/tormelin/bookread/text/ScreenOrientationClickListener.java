/*
 * Opens the activity-managed orientation dialog by its id; Activity.showDialog builds it through
 * onCreateDialog the first time and reuses it after that.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Asks for the screen orientation in its dialog. */
class ScreenOrientationClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ScreenOrientationClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(com.jiasoft.novelking.R.id.dialog_orientation);
    }
}
