/*
 * Shows the discover web page in a WebGroup web view under a skinned title bar whose back button
 * follows the web history. FindWebViewClient's page callbacks set the title from the page, clear
 * the history after the first load and refresh the back button. FindWebListener shows and hides
 * the loading view, and FindNdActionHandler calls reloadPage. The shared firstLoad flag ties them
 * together: reloadPage sets it, the first finished page resets it, and updateBackButton hides the
 * button while it is set.
 */
package com.tormelin.finder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.home.Changdu;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.ZoneWebViewClient;
import com.tormelin.zone.ndaction.ReloadNdAction;
import com.jiasoft.novelking.R;

import java.io.File;

public class FindActivity extends BaseActivity implements View.OnClickListener {

	/** 发现内容页地址 */
	public static String FIND_URL = AppConfig.discoverUrl;

	public static final int REQUEST_CODE_FIND = 349474;

	public static final String SHARE_KEY = "webshare";

	public static final String EXTRA_FROM = "from";

	private TextView titleView;

	private View backButton;

	private View loadingView;

	/** 是否刚打开发现页 */
	private boolean firstLoad = true;

	/**
	 * Package-visible so FindWebListener can read it; it stays null until initViews runs.
	 */
	WebGroup.InnerWebView webView;
	/**
	 * Built while the activity is constructed, before onCreate; FindWebListener only keeps the
	 * activity and checks webView for null before each use.
	 */
	protected SuperWebViewClient.WebClientListener webClientListener = new FindWebListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableFlingExit();
		setContentView(R.layout.finder_layout);
		initViews();
	}

	public void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Order matters: the web view is taken from the WebGroup, the client with its listener and
	 * action handler is attached, and the settings are applied before the first loadUrl of
	 * FIND_URL.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		View header = findViewById(R.id.topBar);
		header.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				"topbar_bg"));
		titleView = (TextView) findViewById(R.id.name_label);
		titleView.setTextColor(SkinManager.getInstance().getColor(
				"topbar_center_color"));
		titleView.setText(R.string.finder);

		backButton = findViewById(R.id.common_back);
		backButton.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable("btn_topbar_back_selector"));
		backButton.setOnClickListener(this);

		WebGroup webGroup = (WebGroup) findViewById(R.id.webview);

		loadingView = findViewById(R.id.zone_load_layout);

		webGroup.setRefreshEnable(true);
		webView = webGroup.getWebView();

		FindWebViewClient webClient = new FindWebViewClient(this);
		webClient.setWebClientListener(webClientListener);
		webClient.setNdActionHandler(new FindNdActionHandler(this));
		webView.setTag(ReloadNdAction.TAG_KEY_RELOAD, ReloadNdAction.TAG_RELOAD);
		webView.setWebViewClient(webClient);

		WebSettings settings = webView.getSettings();
		// A NullPointerException here is printed and ignored so the remaining settings still
		// apply; the software layer is only requested from API 11 on, where setLayerType exists.
		try {
			settings.setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}

		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		// The app cache folder is temp under StorageUtils' root path.
		settings.setAppCachePath(StorageUtils.getRootPath() + File.separator + "temp");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(UrlHelper.buildUrl(FIND_URL));
	}

	/**
	 * Visible only when there is web history and the first page has finished; otherwise GONE, so
	 * it takes no space in the bar.
	 */
	public void updateBackButton() {
		if (backButton != null) {
			if (webView != null && webView.canGoBack() && !firstLoad) { // 发现首页不显示返回按钮
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
			}
		}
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
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs only when AppUtils.canClick allows it for this web view's hash code with 2000. Setting
	 * firstLoad again makes the reloaded page clear history and hide the back button.
	 */
	public void reloadPage() {
		if (AppUtils.canClick(webView.hashCode(), 2000)) {
			firstLoad = true;
			webView.loadUrl(UrlHelper.buildUrl(FIND_URL));
		}
	}

	/**
	 * Each time the screen comes to the front, 2 is stored as lastVisitPage in the private setting
	 * preferences; commit writes synchronously.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = getSharedPreferences("setting",
				Activity.MODE_PRIVATE);
		sharedPreferences.edit().putInt("lastVisitPage", 2).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes through onBackPressed only when this screen is not hosted inside Changdu;
		// either way the key is reported unhandled (false).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Activity parent = getParent();
			if (parent == null || !(parent instanceof Changdu)) {
				onBackPressed();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The title-bar button only steps back in web history and never finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		}
	}

	class FindWebViewClient extends ZoneWebViewClient {
		public FindWebViewClient(BaseActivity activity) {
			super(activity);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setTitleText(view.getTitle());
			// Only the first finished page after opening or reloadPage clears history, so that
			// page becomes the root where canGoBack is false; a clearHistory failure is printed
			// and the flag still resets.
			if (firstLoad) {
				try {
					webView.clearHistory();// 删除发现页请求的历史记录
				} catch (Exception e) {
					e.printStackTrace();
				}
				firstLoad = false;
			}
			updateBackButton();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Refreshed at start and on error as well, so the button follows history even when a
			// page never finishes.
			updateBackButton();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			updateBackButton();
		}
	}
}
