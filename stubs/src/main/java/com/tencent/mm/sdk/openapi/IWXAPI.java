// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Reads the result that an intent from WeChat carries and tells handler; false when none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
