/*
 * Lays out exactly two children: the menu at the left edge, 4/5 of the width, and the content at
 * full width, shifted right by slideOffset times the menu width. A drag is intercepted once the
 * finger moves sideways past the touch slop; onTouchEvent turns the finger's travel into an offset
 * and, on release, settle snaps to open or closed and reports the change.
 */
package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A side menu under a content pane: the first child is the menu, the second the content, which
 * slides right to show the menu when dragged or opened.
 */
public class SlidingPaneLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private PanelSlideListener listener;
    private boolean slidingEnable = true;
    /**
     * Between 0 (closed) and 1 (open); isOpen holds only at exactly 1, so a pane mid-drag counts
     * as closed.
     */
    private float slideOffset;
    private float downX;
    private float downOffset;
    private boolean dragging;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /** Whether dragging the content may open the menu. */
    public void setSlidingEnable(boolean enable) {
        slidingEnable = enable;
    }

    public boolean isOpen() {
        return slideOffset == 1f;
    }

    public void openPane() {
        settle(1f);
    }

    public void closePane() {
        settle(0f);
    }

    private int menuWidth() {
        // Same 4/5 as the menu's measured width, but it reads the laid-out width, so it is 0
        // before the first layout.
        return getWidth() * 4 / 5;
    }

    private void settle(float offset) {
        // Compared before setOffset changes the value, so settling where the pane already is
        // reports no open or close.
        boolean changed = offset != slideOffset;
        setOffset(offset);
        if (changed && listener != null) {
            if (offset == 1f) {
                listener.onPanelOpened(getChildAt(1));
            } else {
                listener.onPanelClosed(getChildAt(1));
            }
        }
    }

    private void setOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        // The menu is hidden whenever the content covers it fully.
        getChildAt(0).setVisibility(slideOffset > 0f ? VISIBLE : INVISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onPanelSlide(getChildAt(1), slideOffset);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width * 4 / 5, MeasureSpec.EXACTLY), heightSpec);
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View menu = getChildAt(0);
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        // With a width of 1000 the menu is 800 wide, and an offset of 0.5 puts the content's left
        // edge at 400.
        int left = (int) (slideOffset * menuWidth());
        View content = getChildAt(1);
        content.layout(left, 0, left + content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    /** A closed pane slides only while sliding is enabled; an open one can always be closed. */
    private boolean canSlide() {
        return slidingEnable || slideOffset > 0f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canSlide()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downOffset = slideOffset;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        // Once true, later events go to onTouchEvent; a new down resets it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A menu width of 0, before layout, would make the division below give infinity or NaN.
        if (!canSlide() || menuWidth() == 0) {
            return false;
        }
        // Travel is measured from the down point and added to the offset at that time: with a menu
        // of 800, dragging a closed pane 500 pixels right gives 0.625, and setOffset clamps
        // anything past the ends.
        float offset = downOffset + (event.getX() - downX) / menuWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Rewinds to the offset at the down so that settle compares the end state with the
                // start: a closed pane dragged 30% and let go snaps back to 0 with no
                // onPanelClosed, while 0.625 opens it and reports onPanelOpened.
                slideOffset = downOffset;
                settle(offset > 0.5f ? 1f : 0f);
                break;
        }
        return true;
    }
}
