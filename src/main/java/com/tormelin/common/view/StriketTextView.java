/*
 * A plain TextView subclass with only the two standard constructors, so it behaves exactly as a
 * TextView.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view of a row's secondary line (author, rating text).
 */
public class StriketTextView extends TextView {

    public StriketTextView(Context context) {
        super(context);
    }

    public StriketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
