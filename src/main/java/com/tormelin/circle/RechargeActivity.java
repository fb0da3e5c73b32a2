/*
 * Shows a recharge page in an embedded web view. The URL and title come from the intent extras
 * RECHARGE_URL and RECHARGE_TITLE. The URL passes through UrlHelper.buildUrl before each load, and
 * the title bar switches to the page title each time a page finishes. RechargeWebViewListener
 * shows and hides the loading view around loads. Back presses walk the web history before the
 * screen closes, and each resume writes 2 to lastVisitPage in the "setting" preferences.
 */
package com.tormelin.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ZoneWebViewClient;
import com.jiasoft.novelking.R;

import java.io.File;

public class RechargeActivity extends BaseActivity implements OnClickListener
{
    /**
     * Package-visible so RechargeWebViewListener can check it and load URLs into it.
     */
    WebGroup.InnerWebView webView;
    private String        url                     = null;
    private String        title                   = null;
    private TextView      titleView;
    private View          loadingView;
    /**
     * Created by the field initialiser, so it already exists when initViews attaches it to the
     * client.
     */
    protected SuperWebViewClient.WebClientListener webListener = new RechargeWebViewListener(
            this);


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        disableFlingExit();
        setContentView(R.layout.recharge_layout);
        // readExtras must come before initViews, which uses title and url; a missing extra leaves
        // that value null.
        readExtras();
        initViews();
    }

    public void setTitleText(String titleText)
    {
        titleView.setText(titleText);
    }

    private void readExtras()
    {
        url = getIntent().getStringExtra("RECHARGE_URL");
        title = getIntent().getStringExtra("RECHARGE_TITLE");
    }

    @SuppressLint("NewApi")
    private void initViews()
    {
        findViewById(R.id.topBar);

        titleView = (TextView) findViewById(R.id.name_label);

        setTitleText(title);

        View back = findViewById(R.id.common_back);
        back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        back.setOnClickListener(this);

        WebGroup btn_webview = (WebGroup) findViewById(R.id.webview);
        loadingView = findViewById(R.id.zone_load_layout);
        btn_webview.setRefreshEnable(true);
        webView = btn_webview.getWebView();

        // The inner client keeps the ZoneWebViewClient behaviour and adds title updates on page
        // finish.
        RechargeWebViewClient webClient = new RechargeWebViewClient(this);
        webClient.setWebClientListener(webListener);
        webView.setWebViewClient(webClient);

        WebSettings s = webView.getSettings();
        // JavaScript, pop-up windows and DOM storage are enabled; form data and passwords are not
        // saved; the app cache lives in a temp folder under StorageUtils.getRootPath().
        s.setJavaScriptEnabled(true);
        s.setSaveFormData(false);
        s.setSavePassword(false);

        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAppCacheEnabled(true);
        s.setDomStorageEnabled(true);

        s.setAppCachePath(StorageUtils.getRootPath()
                + File.separator + "temp");

        // reloadPage loads this same built URL again.
        webView.loadUrl(UrlHelper.buildUrl(url));

    }

    public void showLoading()
    {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading()
    {
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onBackPressed()
    {
        // The web history is used up first; only when there is no page to return to does the
        // screen close.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    public void reloadPage()
    {
        webView.loadUrl(UrlHelper.buildUrl(url));
    }

    class RechargeWebViewClient extends ZoneWebViewClient
    {

        public RechargeWebViewClient(BaseActivity activity)
        {
            super(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // The title is updated after the base client has handled the finish, and it replaces
            // the title passed in the extras.
            super.onPageFinished(view, url);
            // 页面加载完成后用页面标题更新标题栏
            setTitleText(view.getTitle());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Written on every resume with commit, which writes synchronously.
        prefs.edit().putInt("lastVisitPage", 2).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_back:
            {
                finish();
                break;
            }
        }

    }

}
