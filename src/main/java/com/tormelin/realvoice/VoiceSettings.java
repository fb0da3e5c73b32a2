/*
 * Reads and writes the audiobook settings through one private preferences file, fetched from the
 * application context on each call.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadUtils;

/**
 * The audiobook player's settings, in the "voice" preferences: the sound quality (0 LQ, 1 HQ,
 * 2 SQ, 3 auto) and, per book, whether to warn before listening without Wi-Fi.
 */
public class VoiceSettings {

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("voice", Context.MODE_PRIVATE);
    }

    public static int getQuality() {
        // 3 (auto) is used until a quality has been set.
        return prefs().getInt("quality", 3);
    }

    public static void setQuality(int quality) {
        prefs().edit().putInt("quality", quality).apply();
    }

    /** Whether to warn before the book of key is fetched: off Wi-Fi, until the user went on once. */
    public static boolean shouldHintNoWifi(String key) {
        // Wi-Fi is checked first, so on Wi-Fi the preference is not read. The default true means a
        // book never confirmed gets the warning.
        return !DownloadUtils.isWifi() && prefs().getBoolean("hint_no_wifi_" + key, true);
    }

    public static void setHintNoWifi(String key, boolean hint) {
        // There is one key per book: "hint_no_wifi_" followed by key. apply writes in the
        // background.
        prefs().edit().putBoolean("hint_no_wifi_" + key, hint).apply();
    }
}
