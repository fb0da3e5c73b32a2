/*
 * Collects a byte download's outcome into objects the caller owns. On success it copies the
 * response bytes into a shared buffer and sets the shared result code to 0. On any failure it sets
 * the code to -9 and leaves the buffer untouched. HttpLoader.fetchBytes creates one for its first
 * attempt and reads both objects after waiting.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.netlib.http.client.ResponseBytes;

class BytesResultCallback2
        extends DownloadCallbacks.ResultCallback<ResponseBytes> {
    final HttpLoader loader;
    private final DownloadCallbacks.ProgressCallback listener;
    private final ResponseBytes buffer;
    private final ResultMessage result;

    BytesResultCallback2(HttpLoader loader, DownloadCallbacks.ProgressCallback paramProgressCallback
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
