/*
 * A GridView whose only addition is setCanDrag, which maps straight onto the view's long-clickable
 * flag; false stops the grid from consuming long presses at all.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of menu items that may be picked up with a long press to move them, while dragging is
 * allowed; the reader's bottom menu turns that off.
 */
public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDrag(boolean canDrag) {
        setLongClickable(canDrag);
    }
}
