/*
 * Clears a window's full-screen flag and asks its decor view to lay out again; a null window is
 * ignored.
 */
package com.tormelin.common;

import android.view.Window;
import android.view.WindowManager;

/**
 * Helpers for the windows of the home screen.
 */
public class WindowUtils {

    /**
     * Shows the status bar again, which a full-screen child page may have hidden, and lays the
     * window out anew.
     */
    public static void refreshWindow(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Makes the decor measure and place its children anew with the changed flags.
        window.getDecorView().requestLayout();
    }
}
