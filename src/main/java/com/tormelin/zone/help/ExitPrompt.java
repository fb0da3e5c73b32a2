/*
 * Reads the "exit_prompt" flag from the app's private "setting" preferences, false when never
 * stored.
 */
package com.tormelin.zone.help;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Whether leaving the reader with the back key first asks the user to confirm (a setting, off
 * unless the user turns it on).
 */
public class ExitPrompt {

    public static boolean shouldShow() {
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("exit_prompt", false);
    }
}
