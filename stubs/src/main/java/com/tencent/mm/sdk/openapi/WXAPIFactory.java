// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat pay is a
// billing service that can't be had here: every intent handed to the API is answered as a payment
// that failed (ERR_COMM), never as one that was paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** The command type of a payment. */
    public static final int COMMAND_PAY = 5;
    /** The error code of a failed command. */
    public static final int ERR_COMM = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // The intent's extras are never read here, whereas the SDK reads them and returns
                // false when WeChat did not send the intent.
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return COMMAND_PAY;
                    }
                };
                resp.errCode = ERR_COMM;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
