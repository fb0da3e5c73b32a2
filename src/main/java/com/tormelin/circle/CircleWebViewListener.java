/*
 * Links SuperWebViewClient load events to CircleActivity's loading view: a start logs the URL and
 * shows the view, a finish hides it, and errors and refreshes do nothing. These callbacks act only
 * while the activity has a web view.
 */
package com.tormelin.circle;

import android.text.TextUtils;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.common.view.SuperWebViewClient;

class CircleWebViewListener implements SuperWebViewClient.WebClientListener
{

    final CircleActivity activity;

    CircleWebViewListener(CircleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished()
    {
        if((activity.webView != null))
        {
            activity.hideLoading();
        }       
    }

    @Override
    public void onLoadStarted()
    {
        if((activity.webView != null))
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
        // Non-empty URLs are loaded into the same web view and false is returned to the client; an
        // empty URL is neither loaded nor handled here.
        if (!TextUtils.isEmpty(url) && activity.webView != null)
            activity.webView.loadUrl(url);
        return false;
    }

}
