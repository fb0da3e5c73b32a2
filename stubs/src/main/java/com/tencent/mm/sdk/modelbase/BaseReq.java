// Stand-in for the WeChat SDK's request (com.tencent.mm.sdk.modelbase.BaseReq): WeChat can't be
// had here, so no request ever comes from it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
