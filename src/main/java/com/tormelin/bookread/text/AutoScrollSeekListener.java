/*
 * Only changes made by the user count. The value is clamped to 1..maxScrollSpeed, stored in the
 * activity, saved in settingContent, and passed to the page view when one exists.
 */
package com.tormelin.bookread.text;

import android.widget.SeekBar;

/** The auto-scroll speed bar: the speed is kept and a running scroll takes it at once. */
class AutoScrollSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextViewerActivity activity;

    AutoScrollSeekListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so restoring the bar does not write the setting
        // again.
        if (!fromUser) {
            return;
        }
        // For example, with maxScrollSpeed 30, progress 0 becomes 1 and 45 becomes 30.
        // AutoScrollThread reads scrollSpeed again before each wait.
        int speed = Math.max(1, Math.min(progress, activity.maxScrollSpeed));
        activity.scrollSpeed = speed;
        activity.settingContent.setAutoScrollSpeed(speed);
        if (activity.textDraw != null) {
            activity.textDraw.setSpeed(speed);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
