/*
 * Links web client load events to FindActivity: a start logs the current URL and shows the loading
 * view, a finish hides it, and errors and refreshes do nothing.
 */
package com.tormelin.finder;

import android.text.TextUtils;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.common.view.SuperWebViewClient;

class FindWebListener implements SuperWebViewClient.WebClientListener {
	final FindActivity activity;

	FindWebListener(FindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadFinished() {
		if (activity.webView != null) {
			activity.hideLoading();
		}
	}

	@Override
	public void onLoadStarted() {
		if (activity.webView != null) {
			AppLog.debug("Current Url : " + activity.webView.getUrl());
			activity.showLoading();
		}
	}

	@Override
	public void onLoadError() {
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Any non-empty URL is loaded into the activity's own web view; the result is always false.
	 */
	@Override
	public boolean onOverrideUrl(String url) {
		if (!TextUtils.isEmpty(url) && activity.webView != null) {
			activity.webView.loadUrl(url);
		}
		return false;
	}
}
