/*
 * Handles the error event of HttpLoader's text request that takes a TaskListener. A non-zero code
 * is passed with its exception to the callback, logged, and followed by releasing the loader. A
 * code of 0 does nothing at all, not even a release.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

class StringErrorListener
        implements ResponseHandler.OnErrorListener {
    final HttpLoader loader;
    private final DownloadCallbacks.ResultCallback callback;

    StringErrorListener(HttpLoader loader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.loader = loader;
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
            this.loader.release();
        }
    }
}
