/*
 * Connects RefreshGroup to a simpler listener: it turns on the header mode, registers itself as
 * the header listener and forwards each started refresh as onRefresh. The header is added in
 * onFinishInflate, so inflated content is already in place and the header goes above it. A view
 * built in code gets no onFinishInflate, so there the caller must call prepare.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list under a pull-to-refresh header: pulling the list down from its top asks the listener to
 * refresh, and setRefreshing(false) tells that the refresh is over.
 */
public class RefreshListLayout extends RefreshGroup implements RefreshGroup.OnHeaderViewRefreshListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onRefreshFinish();

        /** The content was scrolled to l. */
        void onScrollChanged(int l);
    }

    private OnRefreshListener listener;

    public RefreshListLayout(Context context) {
        this(context, null);
    }

    public RefreshListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(MODE_HEADER);
        setOnHeaderViewRefreshListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        prepare();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHeaderViewRefresh(RefreshGroup group) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** With false, hides the header of a refresh that is over. */
    public void setRefreshing(boolean refreshing) {
        // true does nothing here, since a refresh only starts from a pull; false ends the refresh
        // and then tells the listener.
        if (!refreshing) {
            finishRefresh();
            if (listener != null) {
                listener.onRefreshFinish();
            }
        }
    }
}
