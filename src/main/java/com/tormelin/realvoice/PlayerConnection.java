/*
 * When the bound service hands over its player, stores it as voiceBinder, hides the waiting view
 * and registers the activity's voiceCallback on it.
 */
package com.tormelin.realvoice;

import com.tormelin.realvoice.service.VoicePlayer;
import com.tormelin.realvoice.service.VoiceServiceConnection;

/** The player's service is bound: the screen stops waiting, takes the player and hears its state. */
class PlayerConnection extends VoiceServiceConnection {
    private final RealVoiceActivity activity;

    PlayerConnection(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerConnected(VoicePlayer player) {
        // voiceBinder is null until this runs; ClockClickListener checks for that.
        activity.voiceBinder = player;
        activity.hideWaiting();
        player.setCallback(activity.voiceCallback);
    }
}
