package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its child views as pages, one at a time.
 */
public class PagerLayout extends FrameLayout {

    /** Whether a fling on the pager may close the screen that holds it. */
    protected final boolean flingDismiss;

    private int currentPage;

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, false);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyle, boolean flingDismiss) {
        super(context, attrs, defStyle);
        this.flingDismiss = flingDismiss;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page at index, hiding the others; an index out of range is ignored. */
    public void showPage(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        currentPage = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the page after the current one, the first after the last. */
    public void showNextPage() {
        if (getChildCount() > 0) {
            showPage((currentPage + 1) % getChildCount());
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showPage(Math.min(currentPage, getChildCount() - 1));
    }
}
