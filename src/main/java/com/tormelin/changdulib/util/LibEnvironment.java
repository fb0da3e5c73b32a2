/*
 * Static holders set by init; until init is called, context is null and platform is 0.
 */
package com.tormelin.changdulib.util;

import android.content.Context;

/**
 * The library layer's environment: the app context and the platform code it runs for.
 */
public class LibEnvironment {
    static Context context;
    static int platform;

    public static void init(Context value, int platformCode) {
        context = value;
        platform = platformCode;
    }
}
