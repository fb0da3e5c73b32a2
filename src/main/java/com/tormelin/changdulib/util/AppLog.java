/*
 * Static wrappers over android.util.Log with one fixed tag. Errors go through LogUtil, so its
 * level mask applies to them, while debug, info and trace are always written.
 */
package com.tormelin.changdulib.util;

import android.util.Log;

/** The library layer's log. */
public class AppLog {
    private static final String TAG = "novelking";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(Throwable t) {
        LogUtil.e(t);
    }

    /** Logs the method that calls it. */
    public static void trace() {
        // Stack element 0 is trace itself, so element 1 is its caller.
        Log.v(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
    }
}
