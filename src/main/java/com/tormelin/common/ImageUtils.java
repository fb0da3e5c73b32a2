package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;
import com.tormelin.storage.AppUtils;

/**
 * Sizes of the app's images, and the bitmaps made from them.
 */
public class ImageUtils {

    /** The intrinsic size of a drawable resource (0 for a shape without one). */
    public static ImageSize getDrawableSize(int resId) {
        Drawable d = ApplicationInit.appContext.getResources().getDrawable(resId);
        return new ImageSize(Math.max(0, d.getIntrinsicWidth()), Math.max(0, d.getIntrinsicHeight()));
    }

    /** The size of width by height in unit (a TypedValue unit, such as 1 for dp), in pixels. */
    public static ImageSize createImageSize(int width, int height, int unit) {
        return new ImageSize(Math.round(AppUtils.applyDimension(unit, width)),
                Math.round(AppUtils.applyDimension(unit, height)));
    }

    /** Whether there is no bitmap to draw: none, or one recycled. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** A new bitmap of the largest circle within the bitmap, around its middle. */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, paint);
        return round;
    }

    /** Frees the used bitmap once a copy stands in its place, unless it is the one kept. */
    public static void replaceBitmap(Bitmap used, Bitmap kept) {
        if (used != kept && !isInvalid(used)) {
            used.recycle();
        }
    }
}
