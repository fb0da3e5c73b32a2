/*
 * Package-wide statics for the app's package name, channel and context; each is null until its
 * setter is called.
 */
package com.tormelin.changdulib.core;

import android.content.Context;

/**
 * What the library layer knows of the running app.
 */
public class LibHelper {
    static String packageName;
    static String channel;
    static Context context;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setContext(Context value) {
        context = value;
    }
}
