/*
 * Lazily builds one anti-aliased text paint from the read settings and returns that same instance
 * to every caller until clear() drops it.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.tormelin.setting.ReadSettings;

/**
 * The text paint of the reading page, built once from the read settings and shared by the page
 * views; clear() drops it after a settings change so the next layout builds it anew.
 */
public class TextPaintCache {
    private static Paint paint;

    static synchronized Paint getTextPaint(DisplayMetrics metrics) {
        if (paint == null) {
            ReadSettings settings = ReadSettings.getInstance();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The text size is in sp, and only the metrics passed on the first call after a clear
            // are used.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize(), metrics));
            paint.setColor(settings.getTextColor());
        }
        return paint;
    }

    public static synchronized void clear() {
        paint = null;
    }
}
