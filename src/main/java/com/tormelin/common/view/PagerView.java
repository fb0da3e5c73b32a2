/*
 * Extends PagerLayout with one listener that sees every touch before the pager handles it, taps
 * together with the current d-adapter item, and a start and an end around each fling turn. Both
 * scroll callbacks fire synchronously around super.flingTo, so they bracket the item change or the
 * start of the spring-back, not the animation itself.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that reports touches: taps on its page and the start and end of a page turn.
 */
public class PagerView extends PagerLayout {

    public interface OnSingleTouchListener {
        void onTouch(MotionEvent event);

        void onPageClick(int position, MotionEvent event);

        void onScrollStart();

        void onScrollEnd();
    }

    private OnSingleTouchListener touchListener;

    public PagerView(Context context, AttributeSet attrs, int defStyle, boolean flingDismiss) {
        super(context, attrs, defStyle, flingDismiss);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPageTap(MotionEvent e) {
        if (touchListener != null) {
            // The position is the d adapter's currentItem, not the child page index.
            touchListener.onPageClick(getCurrentItem(), e);
        }
    }

    @Override
    protected void flingTo(int item) {
        if (touchListener != null) {
            touchListener.onScrollStart();
        }
        super.flingTo(item);
        if (touchListener != null) {
            touchListener.onScrollEnd();
        }
    }
}
