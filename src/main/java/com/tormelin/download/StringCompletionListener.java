/*
 * Finishes the text request that takes a TaskListener. It logs the outcome, then gives the
 * callback either success with code 0 and the text gathered by StringAccumulator, or the error
 * code. Finally it releases the loader and finishes the session.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

class StringCompletionListener
        implements ResponseHandler.OnCompleteListener {
    final HttpLoader loader;
    private final DownloadCallbacks.ResultCallback callback;
    private final StringBuilder builder;

    StringCompletionListener(HttpLoader loader, DownloadCallbacks.ResultCallback paramResultCallback, StringBuilder paramStringBuilder) {
        this.loader = loader;
        this.callback = paramResultCallback;
        this.builder = paramStringBuilder;
    }

    @Override
    public void onComplete(int sessionId, int errorCode) {
        AppLog.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
        if (this.callback != null) {
            if (errorCode == 0) {
                this.callback.onSuccess(Integer.valueOf(0), this.builder.toString());
            } else {
                this.callback.onFailure(errorCode, null);
            }
        }
        // These run whether or not a callback was supplied.
        this.loader.release();
        DownloadCallbacks.finishSession(sessionId);
    }
}
