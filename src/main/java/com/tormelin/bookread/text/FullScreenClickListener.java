/*
 * Flips the full-screen setting and then applies the status bar flags.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Shows or hides the status bar while reading. */
class FullScreenClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    FullScreenClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the stored setting is flipped here; applyStatusBarFlags then updates the window.
        activity.settingContent.setFullScreen(!activity.settingContent.isFullScreen());
        activity.applyStatusBarFlags();
    }
}
