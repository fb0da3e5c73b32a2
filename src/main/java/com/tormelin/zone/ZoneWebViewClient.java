/*
 * Lets the app's own pages trigger in-app actions. Links with the action scheme go to the owning
 * screen's dispatcher, together with the handler set here, instead of being loaded.
 */
package com.tormelin.zone;

import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The web view client of the app's own pages: it belongs to a screen and runs the page's ndaction
 * links through the action dispatcher, which report to its handler; other urls go on as before.
 */
public class ZoneWebViewClient extends SuperWebViewClient {

    protected final BaseActivity activity;
    /**
     * Stays null if setNdActionHandler is never called; it is passed to the dispatcher as it is.
     */
    protected NdActionHandler ndActionHandler;

    public ZoneWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    public void setNdActionHandler(NdActionHandler handler) {
        ndActionHandler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(ActionParser.SCHEME)) {
            ActionDispatcher.from(activity).dispatch(view, url, null, ndActionHandler, true);
            // Returning true stops the web view from loading the action link itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
