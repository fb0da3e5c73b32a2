/*
 * Turns the seek bar's position into a shown percentage and a jump.
 */
package com.tormelin.bookread.text;

import android.widget.SeekBar;

/**
 * The jump panel's bar counts tenths of a percent (0 to 1000): moving it shows the percentage,
 * letting it go moves the reader there.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextViewerActivity activity;

    ProgressSeekListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user update the text, and only when the percentage view exists.
        if (fromUser && activity.percentText != null) {
            // A progress of 375 shows as 37.5%.
            activity.percentText.setText(progress / 10F + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The jump is made only on release; 375 becomes the fraction 0.375.
        activity.jumpToPercent(seekBar.getProgress() / 1000F);
    }
}
