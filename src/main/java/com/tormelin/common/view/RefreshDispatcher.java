/*
 * A TextView that is its own click listener: a tap hides it first, then calls the callback to
 * reload. Nothing here makes it visible again, so the caller must show it after a later failure.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shown in place of content that could not be loaded: a tap hides it and has its callback load
 * the content again.
 */
public class RefreshDispatcher extends TextView implements View.OnClickListener {

    public interface Callback {
        void onRefreshStart();
    }

    private Callback callback;

    public RefreshDispatcher(Context context) {
        this(context, null);
    }

    public RefreshDispatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);
        if (callback != null) {
            callback.onRefreshStart();
        }
    }
}
