/*
 * A thin ImageSpan subclass that passes the drawable and the alignment straight to the platform
 * span.
 */
package com.tormelin.common.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image inside text, aligned to the line's bottom (0) or baseline (1).
 */
public class DrawableImageSpan extends ImageSpan {

    public DrawableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
