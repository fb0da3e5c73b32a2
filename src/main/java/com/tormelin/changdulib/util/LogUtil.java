/*
 * Static logging gated by a bit mask: each e overload writes at error level only when bit 16 is
 * set in level.
 */
package com.tormelin.changdulib.util;

import android.util.Log;

/**
 * The app's log. The level is a bit set: 1 verbose, 2 debug, 4 info, 8 warn, 16 error.
 */
public class LogUtil {
    private static final String TAG = "novelking";
    /**
     * 31 sets all five bits, so every level is on by default; setLevel(15) turns error logging
     * off.
     */
    private static int level = 31;

    public static void setLevel(int value) {
        level = value;
    }

    public static void e(Throwable t) {
        if ((level & 16) != 0)
            Log.e(TAG, String.valueOf(t), t);
    }

    /** Logs that an error happened, without its details. */
    public static void e() {
        if ((level & 16) != 0)
            Log.e(TAG, "error");
    }

    public static void e(String message) {
        if ((level & 16) != 0)
            Log.e(TAG, String.valueOf(message));
    }
}
