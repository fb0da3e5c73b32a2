/*
 * Wraps a web view that fills the frame and adds pull-to-reload: the frame watches touches on
 * their way to the page and, when a downward pull ends while the page sits at its top, refresh
 * tells the page client's listener and reloads. InnerWebView keeps the client it was given so that
 * refresh can reach that listener.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Holds a web view; when refreshing is enabled, pulling the page down from its top reloads it.
 */
public class WebGroup extends FrameLayout {

    /** The web view of the group; it keeps the client that it was given. */
    public static class InnerWebView extends WebView {
        private WebViewClient client;

        public InnerWebView(Context context) {
            super(context);
        }

        @Override
        public void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            this.client = client;
        }

        public WebViewClient getClient() {
            return client;
        }
    }

    private final InnerWebView webView;
    private boolean refreshEnable;
    private float downY;

    public WebGroup(Context context) {
        this(context, null);
    }

    public WebGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new InnerWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public InnerWebView getWebView() {
        return webView;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /** Loads the page again and tells the client's listener, when refreshing is enabled. */
    public void refresh() {
        if (!refreshEnable) {
            return;
        }
        // Only a SuperWebViewClient has a listener to tell; any other client, or none, just gets
        // the reload.
        if (webView.getClient() instanceof SuperWebViewClient) {
            SuperWebViewClient.WebClientListener listener =
                    ((SuperWebViewClient) webView.getClient()).getWebClientListener();
            if (listener != null) {
                listener.onRefresh();
            }
        }
        webView.reload();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A pull counts only when the finger rises more than four touch slops below where it went
        // down and the page is scrolled to its top; with a slop of 8 pixels the finger must travel
        // over 32.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && webView.getScrollY() == 0
                && event.getY() - downY > 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            refresh();
        }
        // The touches are never taken from the web view, so it still scrolls with the same
        // gesture.
        return super.onInterceptTouchEvent(event);
    }
}
