/*
 * Keeps a single child, the page at current, built by the adapter; setCurrentPage swaps that child
 * and tells the listener when the position moves, and an observer on the adapter redraws or clamps
 * the position when the data changes. The observer is registered only while an adapter is set, so
 * destroy or releaseHolderCache stops those callbacks.
 */
package com.tormelin.common.widget.PagedView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time and tells the listener when the page changes.
 */
public class PagedView extends FrameLayout {

    /** Told the position of each page that comes into view. */
    public interface PageListener {
        void onPageChanged(int position);
    }

    private PagedViewAdapter adapter;
    private PageListener pageListener;
    private int current;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter.getCount() == 0) {
                removeAllViews();
            }
            // Keeps the position inside the new count: with current 5 and a count of 3, min(5, 2)
            // shows page 2 and tells the listener; with a count of 0 the call finds no page and
            // only the cleared frame remains.
            setCurrentPage(Math.min(current, Math.max(0, adapter.getCount() - 1)));
        }
    };

    public PagedView(Context context) {
        super(context);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagedViewAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Reset before the first page is shown, so setting an adapter never counts as a page
        // change.
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        setCurrentPage(0);
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public int getCurrentPage() {
        return current;
    }

    /** Shows the page at the position, if the adapter has it. */
    public void setCurrentPage(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        // The shown view is offered back for reuse only when the same position is asked for again,
        // so an unchanged page can be rebound in place.
        View page = adapter.getView(position, position == current ? old : null, this);
        if (page != old) {
            removeAllViews();
            if (page != null) {
                addView(page);
            }
        }
        boolean changed = position != current;
        current = position;
        if (changed && pageListener != null) {
            pageListener.onPageChanged(position);
        }
    }

    /** Takes the shown page away, with its views and their pictures. */
    public void releaseResource() {
        removeAllViews();
    }

    /** Lets go of the adapter, and with it the page views it keeps for reuse. */
    public void releaseHolderCache() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
    }

    /** The view is done with: its page, its adapter and its listener go. */
    public void destroy() {
        releaseResource();
        releaseHolderCache();
        pageListener = null;
    }
}
