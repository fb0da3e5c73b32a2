/*
 * Acts as the screen the WeChat SDK returns to after a payment, turning the pay result into a
 * short toast before closing. The SDK object is created once in onCreate from the configured app
 * id, and every incoming intent, first or later, goes through handleIntent, which dispatches to
 * onReq or onResp on this instance.
 */
package com.lanriza.ulreader.wxapi;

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

    @Override
    public ActivityType getActivityType() {
        return ActivityType.wx_entry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        // Must follow createWXAPI, because handleIntent needs the initialised API object.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent() calls see this delivery rather than
        // the original launch.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq problem) {
    }

    @Override
    public void onResp(BaseResp params) {
        // 5 is the WeChat pay response type
        if (params.getType() == 5) {
            // Only errCode 0 counts as success; every other value, such as a cancel, shows the
            // numeric code after the failure text.
            if (params.errCode == 0) {
                Toast.makeText(this, R.string.ipay_pay_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败:" + params.errCode, Toast.LENGTH_SHORT).show();
            }
            // Closing here covers both outcomes.
            finish();
        }
    }
}
