package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

/**
 * Reports a non-zero error to the callback, then always signals the downloader and ends the
 * session, so waiters never hang on an error.
 */
class ErrorListener
        implements ResponseHandler.OnErrorListener {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;

    ErrorListener(HttpLoader downloader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.downloader = downloader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onError(int paramInt1, int paramInt2, Exception paramException) {
        if (paramInt2 != 0) {
            if (this.callback != null) {
                this.callback.onFailure(paramInt2, paramException);
            }
            AppLog.debug("sessionId = " + paramInt1 + ", errorCode = " + paramInt2);
            AppLog.error(paramException);
        }
        this.downloader.release();
        DownloadCallbacks.finishSession(paramInt1);
    }
}
