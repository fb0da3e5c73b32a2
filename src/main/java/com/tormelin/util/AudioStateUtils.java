/*
 * Asks the system AudioManager about the whole device, not about this app's own players.
 */
package com.tormelin.util;

import android.content.Context;
import android.media.AudioManager;

import com.tormelin.ApplicationInit;

/**
 * What the phone's audio is doing apart from this app.
 */
public class AudioStateUtils {

    /** Whether another app is playing or in a call, so reading aloud would talk over it. */
    public static boolean isOtherAudioPlaying() {
        AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
        // Either call mode, or any active playback configuration, gives true;
        // getActivePlaybackConfigurations needs API level 26.
        int mode = am.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
                || !am.getActivePlaybackConfigurations().isEmpty();
    }
}
