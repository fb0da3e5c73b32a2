/*
 * Connects the player screen's seek bar to the bound player: moving the bar updates the time
 * label, and letting go seeks the player.
 */
package com.tormelin.realvoice;

import android.widget.SeekBar;

/** Dragging the seek bar (in seconds) shows the time it points at; letting go plays from there. */
class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final RealVoiceActivity activity;

    VoiceSeekBarListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so the label follows the user's drags and also the progress that
        // VoiceStateCallback sets.
        activity.currentPositionView.setText(activity.getTimeStringFromSecond(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // voiceBinder is null until the screen is bound. A drag released before then only moves
        // the bar.
        if (activity.voiceBinder != null) {
            activity.voiceBinder.seekTo(seekBar.getProgress());
        }
    }
}
