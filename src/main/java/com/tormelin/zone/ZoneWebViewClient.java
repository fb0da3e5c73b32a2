package com.tormelin.zone;

import com.tormelin.BaseActivity;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The web view client of the app's own pages: it belongs to a screen and holds the handler that
 * the page's ndaction links report to.
 */
public class ZoneWebViewClient extends SuperWebViewClient {

    protected final BaseActivity activity;
    protected NdActionHandler ndActionHandler;

    public ZoneWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    public void setNdActionHandler(NdActionHandler handler) {
        ndActionHandler = handler;
    }
}
