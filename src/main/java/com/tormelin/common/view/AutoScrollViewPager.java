/*
 * Reschedules one Runnable on the view's own queue to step the current item forward every interval
 * ms. Scrolling starts only with startAutoScroll and ends at detach, or after the last page unless
 * the border mode is 1. An optional title TextView sits at the bottom over the pages.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A pager that turns to its next page every interval by itself, and may show a title over its
 * pages (an ad banner's).
 */
public class AutoScrollViewPager extends PagerView {

    private final TextView titleView;
    private long interval = 3000;
    private int slideBorderMode;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() == null) {
                return;
            }
            int next = getCurrentItem() + 1;
            // next is compared with the adapter's e(): with mode 1 and e() of 3, item 2 goes to 0;
            // with any other mode the task returns without rescheduling.
            if (next >= getAdapter().e()) {
                if (slideBorderMode != 1) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next);
            // Each run posts the next one, so one start keeps a chain going, and a changed
            // interval takes effect from the next step.
            postDelayed(this, interval);
        }
    };

    /** withTitle: whether a title bar shows over the pages. */
    public AutoScrollViewPager(Context context, AttributeSet attrs, int defStyle, boolean withTitle) {
        super(context, attrs, defStyle, false);
        if (withTitle) {
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundColor(0x80000000);
            titleView.setSingleLine();
            // Raised in z so the title draws over the pages.
            titleView.setTranslationZ(1f);
            addView(titleView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        } else {
            titleView = null;
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** What the pager does after its last page: 1 starts again at the first, 0 stops. */
    public void setSlideBorderMode(int mode) {
        slideBorderMode = mode;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing first keeps repeated starts from running two chains at once.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
