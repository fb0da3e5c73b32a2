/*
 * Reads device facts for other helpers: the Android id, the screen size from the application's
 * resources, and the shared storage root that TtsSettings builds its plugin folder under.
 */
package com.tormelin.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;

public class SystemUtil {

    /** The device's Android id, or "00000000" when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null || id.length() == 0 ? "00000000" : id;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
        // Index 0 holds the width and index 1 the height, as the display metrics give them for the
        // current orientation.
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
