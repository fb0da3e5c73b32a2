/*
 * GridView that can drop its height limit so every row is measured, and that can refuse touches.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that, expanded, is as high as all its rows, to stand within a list.
 */
public class ExpandableHeightGridView extends GridView {

    private boolean expanded;
    private boolean touchable = true;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Whether the grid takes touches; when not, they go to the views around it. */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not touchable it returns false without handling the event, so the event goes back
        // to the views around the grid.
        return touchable && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // An AT_MOST spec with the largest size a MeasureSpec can hold lets the grid measure
            // all its rows; MeasureSpec keeps the mode in the top two bits, so the size is
            // MAX_VALUE shifted right by two.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
