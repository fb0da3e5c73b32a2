/*
 * Hosts a full-screen WebView page whose address arrives in the starting Intent under
 * URL_PARAM_KEY. onCreate inflates the layout, binds views through WebViewHolder, configures the
 * web clients and settings in initWebView, then loads the URL. The back key steps through the page
 * history before it closes the screen. The top-bar right button tries to launch another installed
 * app by package name and shows a toast when that app is not present.
 */
package com.tormelin.cashplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ZoneWebViewClient;
import com.jiasoft.novelking.R;

import java.io.File;

public class CashMissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the page address. If the extra is missing, getStringExtra returns null
     * and that null is passed to loadUrl.
     */
    public static final String URL_PARAM_KEY = "PARAM_URL";
    WebViewHolder viewHolder;

    /**
     * Built when the field is initialized, which runs before onCreate, and handed to the
     * ZoneWebViewClient in initWebView.
     */
    protected SuperWebViewClient.WebClientListener webClientListener = new MissionWebListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cash_profit_mission);
        // The holder looks up views from the decor view, so it must be built after setContentView
        // has inflated the layout.
        viewHolder = new WebViewHolder(getWindow().getDecorView());
        initWebView();
        // Loading happens only after initWebView, so the first page already has JavaScript, DOM
        // storage and the custom clients.
        viewHolder.webView.loadUrl(getIntent().getStringExtra(URL_PARAM_KEY));
    }

    private void initWebView() {
        ZoneWebViewClient webClient = new ZoneWebViewClient(this);
        webClient.setWebClientListener(webClientListener);
        viewHolder.webView.setWebViewClient(webClient);
        viewHolder.webView.setWebChromeClient(new MissionChromeClient(this));
        WebSettings settings = viewHolder.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // App cache files go into a "temp" folder under the storage root path.
        String path = StorageUtils.getRootPath() + File.separator + "temp";
        settings.setAppCachePath(path);
        viewHolder.backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.shareButton.setText("启动微信");
        viewHolder.shareButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared after destroy, so a later pass through this block skips it.
        if (viewHolder.webView != null) {
            viewHolder.webView.removeAllViews();
            viewHolder.webView.destroy();
            viewHolder.webView = null;
        }

        super.onDestroy();
    }

    public void showProgress() {
        if (viewHolder.progressView != null) {
            viewHolder.progressView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (viewHolder.progressView != null) {
            viewHolder.progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first walks back through the WebView history and leaves the screen only
        // when there is nothing left to go back to.
        if (viewHolder.webView.canGoBack()) {
            viewHolder.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    static class WebViewHolder {
        View progressView;
        WebGroup webGroup;
        WebGroup.InnerWebView webView;
        View topBarView;
        TextView titleLabel;
        View backButton;
        TextView shareButton;

        public WebViewHolder(View root) {
            progressView = root.findViewById(R.id.zone_load_layout);
            topBarView = root.findViewById(R.id.topBar);
            titleLabel = (TextView) root.findViewById(R.id.name_label);
            backButton = root.findViewById(R.id.common_back);
            shareButton = (TextView) root.findViewById(R.id.right_view);
            webGroup = (WebGroup) root.findViewById(R.id.webview);
            webView = webGroup.getWebView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.right_view:
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and that case shows a toast.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent == null) {
                    ToastUtil.show("未安装微信应用");
                } else {
                    startActivity(intent);
                }
                break;
        }
    }
}
