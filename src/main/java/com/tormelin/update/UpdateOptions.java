/*
 * Keeps two update opt-outs in the "setting" preferences file, which DensityUtils also reads.
 * commit() writes synchronously, so a value that was set is on disk before the call returns.
 */
package com.tormelin.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * The user's choices about updates, kept in the "setting" preferences: a version not to be
 * offered again, and whether no update is to be offered at start at all.
 */
class UpdateOptions {

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    static String getIgnoredVersion() {
        return prefs().getString("update_ignored_version", "");
    }

    static void setIgnoredVersion(String version) {
        prefs().edit().putString("update_ignored_version", version).commit();
    }

    static boolean isIgnoreAll() {
        // Defaults to false, so reminders stay on until the box is ticked.
        return prefs().getBoolean("update_ignore_all", false);
    }

    /** The "don't remind me" box was ticked or cleared. */
    static void onSelectionChanged(boolean selected) {
        prefs().edit().putBoolean("update_ignore_all", selected).commit();
    }
}
