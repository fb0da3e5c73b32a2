/*
 * Carries a brightness level from the brightness helper into the setting panel's seek bar, so both
 * controls show the same value.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.BrightnessHelper;

/** The brightness panel changed the level: the setting panel's bar shows it too. */
class ViewerBrightnessListener implements BrightnessHelper.Callback {
    final TextViewerActivity activity;

    ViewerBrightnessListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        // Before the seek bar exists the new level is only dropped here; nothing is queued for
        // later.
        if (activity.brightnessSeekBar != null) {
            activity.brightnessSeekBar.setProgress(brightness);
        }
    }
}
