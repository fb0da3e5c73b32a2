/*
 * Two static helpers for speech listening. isAvailable asks the package manager for any service
 * that handles the text-to-speech intent. prepare creates the parent folder of TtsSettings'
 * package path and throws IllegalStateException when that folder is missing and cannot be made.
 */
package com.tormelin.listen;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.tormelin.ApplicationInit;
import com.tormelin.tts.TtsSettings;

import java.io.File;

/**
 * The phone's text-to-speech engine that listening reads with.
 */
public class TtsEngine {

    /** Whether the phone has a text-to-speech engine installed. */
    public static boolean isAvailable() {
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        return !ApplicationInit.appContext.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /**
     * Makes the folder where the user puts an engine's package to install it (picked next in the
     * file browser).
     */
    public static void prepare() {
        File folder = new File(TtsSettings.getSndttPackagePath()).getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("can't make " + folder);
        }
    }
}
