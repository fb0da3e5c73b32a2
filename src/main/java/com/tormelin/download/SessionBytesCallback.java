/*
 * Records a byte download's outcome for the retry attempt in HttpLoader.fetchBytes. Success copies
 * the response bytes into the buffer shared with the first attempt and sets the shared code to 0.
 * Failure sets -9 and keeps the buffer as it was. On connect the parent runs first, then the
 * optional progress callback's onStart.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.netlib.http.client.ResponseBytes;

class SessionBytesCallback
        extends DownloadCallbacks.ResultCallback<ResponseBytes> {
    final HttpLoader loader;
    private final DownloadCallbacks.ProgressCallback listener;
    private final ResponseBytes buffer;
    private final ResultMessage result;

    SessionBytesCallback(HttpLoader loader, DownloadCallbacks.ProgressCallback paramProgressCallback
            , ResponseBytes paramResponseBytes, ResultMessage paramResultMessage) {
        this.loader = loader;
        this.listener = paramProgressCallback;
        this.buffer = paramResponseBytes;
        this.result = paramResultMessage;
    }

    @Override
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
        if (this.listener != null) {
            this.listener.onStart(sessionId);
        }
    }

    @Override
    public void onSuccess(ResponseBytes paramResponseBytes, String resultMessage) {
        this.buffer.setBytes(paramResponseBytes.getBytes());
        this.result.setCode(0);
    }

    @Override
    public void onFailure(int errorCode, Exception paramException) {
        this.result.setCode(-9);
    }
}
