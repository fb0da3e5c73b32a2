/*
 * A WebView subclass with only the two standard constructors, so it behaves exactly as a WebView.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that rows use for their HTML content.
 */
public class SuperWebView extends WebView {

    public SuperWebView(Context context) {
        super(context);
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
