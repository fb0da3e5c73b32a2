/*
 * Fills the screen with a single web view and loads the address from the intent's "code_visit_url"
 * extra.
 */
package com.tormelin.zone;

import android.os.Bundle;

import com.tormelin.BaseActivity;
import com.tormelin.common.view.SuperWebView;

/**
 * Shows the web page of its "code_visit_url".
 */
public class ShowInfoBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuperWebView webView = new SuperWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("code_visit_url");
        // Without that extra the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
