/*
 * Receives WeChat SDK callbacks for a WeChat payment, shows a short toast with the result and then
 * closes. Both onCreate and onNewIntent pass the launching intent to the SDK, which calls back
 * onResp; only pay-type responses are acted on.
 */
package com.draretec.ulreader.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.changdupay.pay.config.PayConfig;
import com.jiasoft.novelking.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private String appId = PayConfig.WX_APP_ID;

	private IWXAPI wxApi;

	public BaseActivity.ActivityType getActivityType() {
		return ActivityType.wx_entry;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before handleIntent; onNewIntent reuses this same instance.
		wxApi = WXAPIFactory.createWXAPI(this, this.appId);
		this.wxApi.handleIntent(getIntent(), this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() returning the latest launch intent.
		setIntent(intent);
		this.wxApi.handleIntent(intent, this);
	}

	public void onReq(BaseReq problem) {
	}

	public void onResp(BaseResp params) {
		// 5 is the WeChat pay response type
		if (params.getType() == 5) {
			if (params.errCode == 0) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, R.string.ipay_pay_success, 0).show();
			} else {
				Toast.makeText(this, "支付失败:" + params.errCode, 0).show();
			}
			// Reached only for pay responses; other types leave the activity open.
			finish();
		}
	}
}
