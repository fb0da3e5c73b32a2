/*
 * Links SuperWebViewClient load events to RechargeActivity's loading view: a start logs the URL
 * and shows the view, a finish hides it, and errors and refreshes do nothing. Nothing happens
 * while the activity has no web view.
 */
package com.tormelin.circle;

import android.text.TextUtils;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.common.view.SuperWebViewClient;

class RechargeWebViewListener implements SuperWebViewClient.WebClientListener
{

    final RechargeActivity activity;

    RechargeWebViewListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished()
    {
        if (activity.webView != null)
            activity.hideLoading();
    }

    @Override
    public void onLoadStarted()
    {
        if (activity.webView != null)
        {
            AppLog.debug("Current Url : " + activity.webView.getUrl());
            activity.showLoading();
        }

    }

    @Override
    public void onLoadError()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public boolean onOverrideUrl(String url)
    {
        // Non-empty URLs are loaded into the same web view and false is returned; an empty URL is
        // ignored.
        if (!TextUtils.isEmpty(url) && activity.webView != null)
            activity.webView.loadUrl(url);
        return false;
    }

}
