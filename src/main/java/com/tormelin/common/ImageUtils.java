package com.tormelin.common;

import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;

/**
 * Sizes of the app's images.
 */
public class ImageUtils {

    public static class Size {
        public final int width;
        public final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The intrinsic size of a drawable resource (0 for a shape without one). */
    public static Size getDrawableSize(int resId) {
        Drawable d = ApplicationInit.appContext.getResources().getDrawable(resId);
        return new Size(Math.max(0, d.getIntrinsicWidth()), Math.max(0, d.getIntrinsicHeight()));
    }
}
