/*
 * Each user move applies the brightness live, but only the end of a drag saves it, so a drag is
 * stored once. Changes made from code are not applied here.
 */
package com.tormelin.bookread.text;

import android.widget.SeekBar;

/** The setting panel's brightness bar sets the reader's own brightness. */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextViewerActivity activity;

    BrightnessSeekListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.brightnessHelper != null) {
            activity.brightnessHelper.setBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves whatever the helper holds, even when the bar was touched without being moved.
        if (activity.brightnessHelper != null) {
            activity.brightnessHelper.save();
        }
    }
}
