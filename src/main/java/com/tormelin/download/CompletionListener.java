/*
 * Ends a text request. When the client reports completion, the callback gets either success, with
 * code 0 and all text gathered in the shared builder, or the error code.
 */
package com.tormelin.download;

import com.netlib.http.client.ResponseHandler;

class CompletionListener
        implements ResponseHandler.OnCompleteListener {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;
    private final StringBuilder builder;

    CompletionListener(HttpLoader downloader, DownloadCallbacks.ResultCallback paramResultCallback, StringBuilder paramStringBuilder) {
        this.downloader = downloader;
        this.callback = paramResultCallback;
        this.builder = paramStringBuilder;
    }

    @Override
    public void onComplete(int sessionId, int errorCode) {
        if (this.callback != null) {
            if (errorCode == 0) {
                this.callback.onSuccess(Integer.valueOf(0), this.builder.toString());
            } else {
                this.callback.onFailure(errorCode, null);
            }
        }
        // Release and session cleanup run even when the callback is null or the request failed.
        this.downloader.release();
        DownloadCallbacks.finishSession(sessionId);
    }
}
