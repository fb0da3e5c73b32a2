/*
 * Same status mapping as the other text request's status listener: 2xx calls onHttpSuccess, and
 * 4xx and 5xx call onFailure(-9, null). Only statuses outside those ranges are logged, so 1xx and
 * 3xx leave a debug line and nothing reaches the callback.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;

class QuietStatusCallback
        extends HttpTextRequest {
    final HttpLoader loader;
    private final DownloadCallbacks.ResultCallback callback;

    QuietStatusCallback(HttpLoader loader, Context paramContext, String url
            , DownloadCallbacks.ResultCallback paramResultCallback) {
        super(paramContext, url);
        this.loader = loader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        if ((httpStatus >= 200) && (httpStatus < 300)) {
            if (this.callback != null) {
                this.callback.onHttpSuccess(httpStatus);
            }
        } else if ((httpStatus / 100 == 4) || (httpStatus / 100 == 5)) {
            if (this.callback != null) {
                this.callback.onFailure(-9, null);
            }
        } else {
            AppLog.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
        }
    }
}
