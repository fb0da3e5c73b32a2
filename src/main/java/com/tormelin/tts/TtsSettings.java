/*
 * Stores the chosen speech engine under "engine" in the private "tts" preferences, which the
 * setter and getter share. It also builds each engine's package path inside one plugin folder on
 * shared storage.
 */
package com.tormelin.tts;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.common.AppSetting;
import com.tormelin.util.SystemUtil;

/**
 * Listening's settings: which speech engine reads (0 the Sndtt engine, 1 the iFlytek engine) and
 * where each engine's downloaded package is kept.
 */
public class TtsSettings {
    public static final int ENGINE_SNDTT = 0;
    public static final int ENGINE_IFLYTEK = 1;

    /**
     * Writes in the background with apply(); any int is stored as given, and nothing limits it to
     * the two constants.
     */
    public static void setEngineType(int type) {
        ApplicationInit.appContext.getSharedPreferences("tts", Context.MODE_PRIVATE).edit()
                .putInt("engine", type).apply();
    }

    public static int getEngineType() {
        // Until an engine has been set, the Sndtt engine is reported.
        return ApplicationInit.appContext.getSharedPreferences("tts", Context.MODE_PRIVATE)
                .getInt("engine", ENGINE_SNDTT);
    }

    private static String pluginFolder() {
        // The shared storage root, then AppSetting.dirName, then "/plugin/"; both package paths
        // append their file name to this.
        return SystemUtil.getExternalRoot() + "/" + AppSetting.dirName + "/plugin/";
    }

    public static String getSndttPackagePath() {
        return pluginFolder() + "sndtt.apk";
    }

    public static String getIflytekPackagePath() {
        return pluginFolder() + "iflytek.apk";
    }
}
