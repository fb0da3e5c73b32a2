/*
 * Gives one place to set a view's background, forwarding the drawable to View.setBackground
 * unchanged.
 */
package com.tormelin.compat;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View calls whose platform form changed between Android versions.
 */
public class ViewCompatHelper {

    /** Sets the view's background drawable (null removes it). */
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
