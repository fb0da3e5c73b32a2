package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.tormelin.setting.ColorScheme;

import java.io.File;

/**
 * Drawables for the reader's colour schemes: loading an image file, two-colour gradients, and
 * freeing the bitmaps behind them.
 */
public class DrawableUtils {

    /** The image file at path as a drawable; null when it is missing or can't be decoded. */
    public static Drawable load(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /** A scheme's background: its image for an image scheme, else its colour. */
    public static Drawable createSchemeDrawable(ColorScheme scheme) {
        if (scheme.getType() == ColorScheme.TYPE_IMAGE) {
            Drawable image = load(scheme.getImagePath());
            if (image != null) {
                return image;
            }
        }
        return new ColorDrawable(scheme.getBackgroundColor());
    }

    /** A gradient from the start to the end colour, top to bottom when no orientation is given. */
    public static Drawable createGradientDrawable(int startColor, int endColor,
            GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation == null ? GradientDrawable.Orientation.TOP_BOTTOM
                : orientation, new int[] { startColor, endColor });
    }

    /** Whether the drawable can be drawn: not null, and its bitmap, if any, not recycled. */
    public static boolean isUsable(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null && !bitmap.isRecycled();
        }
        return true;
    }

    /** Frees the bitmap behind the drawable; other drawables hold nothing to free. */
    public static void recycle(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
