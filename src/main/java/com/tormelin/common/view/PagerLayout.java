/*
 * Runs two separate paging modes on one FrameLayout. With plain children or an
 * android.widget.Adapter, every page is a child view; showPage makes one VISIBLE and the rest
 * GONE, and currentPage tracks which one. With a d adapter, one page object is live at a time:
 * setCurrentItem hands the old one to b(this, currentItem, page), gets a new one from b(this,
 * item) and passes it to a(this, item, page), tracked by currentItem and page. Horizontal flings
 * seen in dispatchTouchEvent move currentItem by one, in the d mode only.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import changdu.android.support.v4.view.d;

/**
 * Shows its child views as pages, one at a time; with an adapter, the adapter's pages, one at a
 * time, that a horizontal fling turns.
 */
public class PagerLayout extends FrameLayout {

    /** Told the page that the pager shows now. */
    public interface OnPagerChangedListener {
        void onPageSelected(int position);
    }

    /** Whether a fling on the pager may close the screen that holds it. */
    protected final boolean flingDismiss;

    private int currentPage;

    private d adapter;
    private Object page;
    private int currentItem;
    private boolean dampingSupport;
    private OnPagerChangedListener pagerChangedListener;
    /**
     * When a(page) reports POSITION_NONE after a data change, the page is handed back and cleared,
     * so the following setCurrentItem builds a fresh one even at the same index. The index is then
     * clamped to the new last position.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (page != null && adapter.a(page) == d.POSITION_NONE) {
                adapter.b(PagerLayout.this, currentItem, page);
                page = null;
            }
            setCurrentItem(Math.min(currentItem, adapter.e() - 1));
        }
    };
    private final GestureDetector gestures;

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, false);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyle, boolean flingDismiss) {
        super(context, attrs, defStyle);
        this.flingDismiss = flingDismiss;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Ignored without a d adapter, and when the fling is more vertical than
                // horizontal.
                if (adapter == null || Math.abs(vx) < Math.abs(vy)) {
                    return false;
                }
                // A leftward fling (negative vx) goes forward; for example, at item 2, vx of -800
                // gives flingTo(3).
                flingTo(currentItem + (vx < 0 ? 1 : -1));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onPageTap(e);
                return false;
            }
        });
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page at index, hiding the others; an index out of range is ignored. */
    public void showPage(int index) {
        // Only child views count here; the d adapter's currentItem is not touched.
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
            // For example, with 3 children at page 2, (2 + 1) % 3 = 0 goes back to the first page.
            showPage((currentPage + 1) % getChildCount());
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter == null) {
            // Each added child is shown or hidden so that only currentPage stays visible. The
            // first child added gives min(0, 0) = 0 and is shown; later children are hidden,
            // because currentPage is already in range.
            showPage(Math.min(currentPage, getChildCount() - 1));
        }
    }

    /** Shows the adapter's pages, from the first. */
    public void setAdapter(d adapter) {
        // The old adapter's observer is removed and its live page handed back before switching, so
        // that adapter stops calling into this pager.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
            if (page != null) {
                this.adapter.b(this, currentItem, page);
            }
        }
        page = null;
        this.adapter = adapter;
        // The adapter must not be null, since it is used right away.
        adapter.registerDataSetObserver(adapterObserver);
        // page is null at this point, so this always builds the first page, unless e() returns 0.
        setCurrentItem(0);
    }

    public d getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the adapter's page at item (kept within the pages) and tells the listener. */
    public void setCurrentItem(int item) {
        // Does nothing while there is no adapter or while e() returns 0.
        if (adapter == null || adapter.e() == 0) {
            return;
        }
        // For example, with e() = 5, an item of 9 becomes 4 and an item of -1 becomes 0.
        item = Math.max(0, Math.min(item, adapter.e() - 1));
        // Reselecting the item already shown does nothing and does not notify the listener.
        if (page != null && item == currentItem) {
            return;
        }
        if (page != null) {
            adapter.b(this, currentItem, page);
        }
        currentItem = item;
        // page holds the object from b(this, item) until it is handed back on the next change.
        page = adapter.b(this, item);
        adapter.a(this, item, page);
        if (pagerChangedListener != null) {
            pagerChangedListener.onPageSelected(item);
        }
    }

    public void setOnPagerChangedListener(OnPagerChangedListener listener) {
        pagerChangedListener = listener;
    }

    /** Whether a fling past the first or last page springs back instead of doing nothing. */
    public void setDampingSupport(boolean damping) {
        dampingSupport = damping;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        // With a d adapter, the pager claims the whole gesture even when no child handles it, so
        // the moves and the up that finish a fling keep arriving here and reach the detector.
        return super.dispatchTouchEvent(ev) || adapter != null;
    }

    /** Turns to item after a fling. */
    protected void flingTo(int item) {
        // Called from onFling only after it has checked that the adapter is non-null.
        if (item >= 0 && item < adapter.e()) {
            setCurrentItem(item);
        } else if (dampingSupport) {
            // When the target is out of range and damping is on, the view shifts a tenth of its
            // width in the fling's direction (108 px for a 1080 px width) and is animated back to
            // 0 in 200 ms; without damping nothing happens.
            setTranslationX(item < 0 ? getWidth() / 10f : -getWidth() / 10f);
            animate().translationX(0).setDuration(200).start();
        }
    }

    /** A tap on the page. */
    protected void onPageTap(MotionEvent e) {
    }

    /** How the pages are laid out: NORMAL, one page the whole view. */
    public enum StyleType {
        NORMAL
    }

    /** Where the page dots go: FLOAT, over the pages at their foot. */
    public enum IndicatorStyle {
        FLOAT
    }

    private StyleType styleType = StyleType.NORMAL;
    private IndicatorStyle indicatorStyle = IndicatorStyle.FLOAT;
    private int floatBottomMargin;

    public void setStyleType(StyleType styleType) {
        this.styleType = styleType;
    }

    public void setIndicatorStyle(IndicatorStyle indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
    }

    /** The space (px) between the floating dots and the pages' foot. */
    public void setFloatBottomMargin(int margin) {
        floatBottomMargin = margin;
    }

    /** Makes the pages from the adapter, one a position, and shows the first. */
    public void setAdapter(android.widget.Adapter adapter) {
        // currentPage is reset before the views are added, so each onViewAdded keeps only the
        // first page visible. A null adapter leaves the pager empty, and showPage(0) then does
        // nothing.
        removeAllViews();
        currentPage = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // No recycled view is offered, so getView supplies a view for each position.
            addView(adapter.getView(i, null, this));
        }
        showPage(0);
    }
}
