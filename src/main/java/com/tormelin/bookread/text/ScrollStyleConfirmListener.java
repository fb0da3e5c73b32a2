/*
 * The confirm button of the scroll-style dialog copies the style that the item listener left in
 * the reader into the settings.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/** The scroll style chosen in its dialog is kept and auto-scroll starts with it. */
class ScrollStyleConfirmListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ScrollStyleConfirmListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Written to the settings before applying, so the pick outlasts the dialog; the dialog
        // closes only after both steps ran.
        activity.settingContent.setScrollStyle(activity.scrollStyle);
        activity.applyScrollSetting();
        dialog.dismiss();
    }
}
