package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;

/**
 * Turns an HTTP status into callbacks: 2xx reports the status code, 4xx and 5xx fail with -9, and
 * any other status is only logged.
 */
class HttpStatusCallback
        extends HttpTextRequest {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;

    HttpStatusCallback(HttpLoader downloader, Context paramContext, String paramString
            , DownloadCallbacks.ResultCallback paramResultCallback) {
        super(paramContext, paramString);
        this.downloader = downloader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onHttpStatus(int paramInt1, int paramInt2) {
        AppLog.debug("sessionId=" + paramInt1 + ",httpStatus=" + paramInt2);
        if ((paramInt2 >= 200) && (paramInt2 < 300)) {
            if (this.callback != null) {
                this.callback.onHttpSuccess(paramInt2);
            }
        } else if ((paramInt2 / 100 == 4) || (paramInt2 / 100 == 5)) {
            if (this.callback != null) {
                this.callback.onFailure(-9, null);
            }
        } else {
            AppLog.debug("sessionId = " + paramInt1 + ", httpStatus = " + paramInt2);
        }
    }
}
