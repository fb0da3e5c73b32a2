/*
 * Turns a byte fetch result into a buffered in-memory InputStream for the caller's callback and
 * forwards errors unchanged.
 */
package com.tormelin.download;

import com.tormelin.download.DownloadUtils.ResultCallback;
import com.network.http.core.ByteResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

class StreamCallback extends ResultCallback<ByteResponse> {
    private final ResultCallback listener;

    StreamCallback(HttpGetDownloader downloader, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
    }

    @Override
    public void onSuccess(ByteResponse data, String urlAfter) {
        // Nothing is delivered when listener or data is null, or when the bytes are null or empty.
        // In those cases the caller gets neither success nor error.
        if (listener != null && data != null) {
            byte[] bytes = data.getBytes();
            if (bytes != null && bytes.length > 0) {
                BufferedInputStream httpInputStream = new BufferedInputStream(new ByteArrayInputStream(bytes));
                listener.onSuccess(httpInputStream, urlAfter);
            }
        }
    }

    @Override
    public void onError(int resultCode, Exception e) {
        if (listener != null) {
            listener.onError(resultCode, e);
        }
    }
}
