/*
 * Sets a view's background and does nothing for a null view, so callers need not check it.
 */
package com.tormelin.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small helpers for views.
 */
public class ViewUtil {

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }
}
