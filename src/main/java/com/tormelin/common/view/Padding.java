/*
 * An immutable holder of four pixel insets, set once in the constructor and read through the
 * public final fields.
 */
package com.tormelin.common.view;

/** Space around a view's content, in pixels. */
public class Padding {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
