/*
 * Passes each pressed-state change, which the layout hands down to its children, on to a single
 * OnPressListener. The listener is called after super has updated the children, so it sees the row
 * and its children already in the new state.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when it is pressed or let go (a row whose parts change
 * with the press).
 */
public class ILinearLayout extends LinearLayout {

    /**
     * Null means no one is told; it is set through setOnDispatchSetPressedListener.
     */
    private OnPressListener pressListener;

    public ILinearLayout(Context context) {
        super(context);
    }

    public ILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchSetPressedListener(OnPressListener listener) {
        pressListener = listener;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (pressListener != null) {
            pressListener.onPressChanged(this, pressed);
        }
    }
}
