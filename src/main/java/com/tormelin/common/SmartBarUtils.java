/*
 * Reads the status and navigation bar heights from the platform's own dimension resources by name,
 * and gives the top padding a view needs, which is nonzero only on API 19 and later.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;

/**
 * The system bars: whether the app's windows lay out under a translucent status bar, and the
 * heights of the status and navigation bars.
 */
public class SmartBarUtils {

    /** Translucent status bars are applied from Android 4.4 (API 19) on. */
    public static boolean isTranslucentApply() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Activity activity) {
        return systemDimension(activity, "status_bar_height");
    }

    public static int getSystemNavigationBarHeight(Activity activity) {
        return systemDimension(activity, "navigation_bar_height");
    }

    /**
     * The top padding that keeps a bar clear of the status bar: the status bar's height where
     * the window lays out under a translucent status bar, else 0.
     */
    public static int getNavigationBarPaddingTop(Activity activity) {
        // On API 19+ with a status bar of, say, 72 px this returns 72; below API 19 it is 0
        // whatever the bar's height.
        return isTranslucentApply() ? getStatusBarHeight(activity) : 0;
    }

    /** A dimension of the system's resources in pixels, 0 when the system has none of that name. */
    private static int systemDimension(Activity activity, String name) {
        Resources res = activity.getResources();
        // Looking the name up in the "android" package reads the system's own value; an id of 0
        // means the device has no such dimension, which yields 0 px.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
