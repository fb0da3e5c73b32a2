/*
 * Hosts the web page at `AppConfig.circleUrl` in a pull-to-refresh `WebGroup`. JavaScript and DOM
 * storage are enabled, and an app cache sits under the storage root. A `ZoneWebViewClient` reports
 * page events to `CircleWebViewListener`, which holds this activity and can drive `showLoading`
 * and `hideLoading`. Back presses walk the web history before closing the screen. Results for
 * `REQUEST_SHARE` reload the page and may dispatch an "ndaction:" link. The account screen's
 * custom result code also triggers a reload.
 */
package com.tormelin.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ZoneWebViewClient;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.jiasoft.novelking.R;

import java.io.File;

public class CircleActivity extends BaseActivity implements View.OnClickListener {
	WebGroup.InnerWebView webView;
	private View loadingView;
	public static final String SHARE_EXTRA = "webshare";
	public static final String FROM_EXTRA = "from";
	/**
	 * Request code checked both here and by `CircleAccountActivity` when a share result comes
	 * back.
	 */
	public static final int REQUEST_SHARE = 349474;

	private String pageUrl = AppConfig.circleUrl;

	/**
	 * Built in a field initialiser, so it already holds this activity when `initViews` hands it to
	 * the web client.
	 */
	protected SuperWebViewClient.WebClientListener webClientListener = new CircleWebViewListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed after `super.onCreate` but still before `setContentView`, which is the order the
		// window feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reader_circle);

		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		((TextView) findViewById(R.id.name_label)).setText(R.string.reader_circle);
		View back_btn = findViewById(R.id.common_back);
		back_btn.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		back_btn.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.right_view);
		tv.setText(R.string.circle_right_item);
		tv.setTextColor(getResources().getColorStateList(R.drawable.circle_top_btn));
		// Hidden at start, yet still wired, so tapping it opens `CircleCheckTelActvity` once
		// something makes it visible.
		tv.setVisibility(View.GONE);
		tv.setOnClickListener(this);

		WebGroup webGroup = (WebGroup) findViewById(R.id.webview);
		loadingView = findViewById(R.id.zone_load_layout);
		webGroup.setRefreshEnable(true);
		webView = webGroup.getWebView();

		ZoneWebViewClient webViewClient = new ZoneWebViewClient(this);

		webViewClient.setWebClientListener(webClientListener);
		webView.setWebViewClient(webViewClient);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		// The app cache is stored in a "temp" folder under the storage root from `StorageUtils`.
		settings.setAppCachePath(com.tormelin.changdulib.util.storage.StorageUtils.getRootPath() + File.separator + "temp");

		// The configured URL is passed through `UrlHelper.buildUrl` before loading instead of
		// being loaded as is.
		webView.loadUrl(UrlHelper.buildUrl(pageUrl));

	}

	public void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the web view's history first and only leaves the activity when no
		// earlier page exists.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.right_view:
			Intent intent = new Intent(this, CircleCheckTelActvity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only `REQUEST_SHARE` results are handled. A non-empty share reloads the page, and an
		// "ndaction:" share is also dispatched. A result code equal to
		// `CircleAccountActivity.resultCode` (0x5555) reloads too, so balances shown in the page
		// refresh.
		if (requestCode == REQUEST_SHARE) {
			if (null != data && resultCode == RESULT_OK && data.hasExtra(SHARE_EXTRA)) {
				String share = data.getStringExtra(SHARE_EXTRA);
				if (!TextUtils.isEmpty(share)) {
					webView.reload();
					if (!TextUtils.isEmpty(share) && !TextUtils.isEmpty(share) && share.indexOf("ndaction:") == 0) {
						ActionDispatcher.from((Activity) mContext).dispatch(null, share, null, null, true);
					}
				}
			}
			if(resultCode == CircleAccountActivity.resultCode){
				webView.reload();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before `destroy` so the web view releases them. The field is
		// then nulled so no later call reaches a destroyed view.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		webView = null;
	}
}
