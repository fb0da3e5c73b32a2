/*
 * Collects the second, host-replaced attempt of the synchronous fetchBytes in HttpGetDownloader.
 * onStart is relayed to the optional progress callback. Success copies the bytes into the caller's
 * ByteResponse and sets the shared ResultMessage to 0, and any error sets it to -9.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadUtils.ProgressCallback;
import com.tormelin.download.DownloadUtils.ResultCallback;
import com.network.http.core.ByteResponse;

class BytesFallbackCallback extends ResultCallback<ByteResponse> {

    private final ProgressCallback listener;

    private final ByteResponse response;

    private final ResultMessage result;

    BytesFallbackCallback(HttpGetDownloader downloader, ProgressCallback listener, ByteResponse response,
        ResultMessage result) {
        this.listener = listener;
        this.response = response;
        this.result = result;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (listener != null) {
            listener.onStart(sessionId);
        }
    }

    @Override
    public void onSuccess(ByteResponse data, String urlAfter) {
        response.setBytes(data.getBytes());
        // A code of 0 keeps fetchBytes from reporting a host failure after this attempt.
        result.setCode(0);
    }

    @Override
    public void onError(int resultCode, Exception e) {
        result.setCode(-9);
    }
}
