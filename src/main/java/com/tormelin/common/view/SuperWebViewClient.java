/*
 * A WebViewClient that forwards page start, finish and error to one optional listener, after the
 * platform's own handling, and lets that listener decide each navigation. Without a listener it
 * behaves as the default client.
 */
package com.tormelin.common.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view client that tells its listener when pages start, finish and fail, and offers it each
 * URL the page navigates to.
 */
public class SuperWebViewClient extends WebViewClient {

    public interface WebClientListener {
        void onLoadStarted();

        void onLoadFinished();

        void onLoadError();

        /** The page is being loaded again at the user's request. */
        void onRefresh();

        /** True when the listener took the navigation to url over. */
        boolean onOverrideUrl(String url);
    }

    /**
     * May be null; every callback checks it before calling.
     */
    protected WebClientListener webClientListener;

    public void setWebClientListener(WebClientListener listener) {
        webClientListener = listener;
    }

    public WebClientListener getWebClientListener() {
        return webClientListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webClientListener != null) {
            webClientListener.onLoadStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webClientListener != null) {
            webClientListener.onLoadFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error code, description and URL are not passed on; the listener learns only that an
        // error occurred.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webClientListener != null) {
            webClientListener.onLoadError();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no listener, or one that returns false, the WebView loads the URL itself; true
        // stops that load.
        return webClientListener != null && webClientListener.onOverrideUrl(url);
    }
}
