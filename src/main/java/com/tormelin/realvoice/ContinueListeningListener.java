/*
 * Ignores which button was pressed, so every button of a dialog that uses this listener calls
 * togglePlay.
 */
package com.tormelin.realvoice;

import android.content.DialogInterface;

/** The user goes on listening without Wi-Fi: playback starts. */
class ContinueListeningListener implements DialogInterface.OnClickListener {
    private final RealVoiceActivity activity;

    ContinueListeningListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.togglePlay();
    }
}
