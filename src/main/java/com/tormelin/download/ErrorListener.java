/*
 * Handles the client's error event for text requests. A non-zero error code is reported to the
 * callback with its exception, and both are logged.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

class ErrorListener
        implements ResponseHandler.OnErrorListener {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;

    ErrorListener(HttpLoader downloader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.downloader = downloader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onError(int sessionId, int errorCode, Exception paramException) {
        if (errorCode != 0) {
            if (this.callback != null) {
                this.callback.onFailure(errorCode, paramException);
            }
            AppLog.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
            AppLog.error(paramException);
        }
        // An errorCode of 0 skips reporting and logging, but the loader is still released and the
        // session finished.
        this.downloader.release();
        DownloadCallbacks.finishSession(sessionId);
    }
}
