/*
 * The callback that ILinearLayout calls with itself and the new pressed state.
 */
package com.tormelin.common.view;

import android.view.View;

/**
 * Told when a row is pressed or let go.
 */
public interface OnPressListener {
    void onPressChanged(View view, boolean pressed);
}
