// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk.modelbase.BaseResp): the result that
// WeChat hands back to the app, of a command type, with its error code (0 is success).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    /** The command type that this is the response to (5: a payment). */
    public abstract int getType();
}
