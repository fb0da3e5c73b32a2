/*
 * Turns a finished request into a stream result. On success, the request's raw bytes are wrapped
 * in a buffered in-memory InputStream and passed with the message to the wrapped callback.
 * Failures pass through unchanged.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.net.http.core.HttpRequest;

class StreamDownloadCallback
        extends DownloadCallbacks.ResultCallback<HttpRequest> {
    final HttpLoader owner;

    StreamDownloadCallback(final HttpLoader httpLoader, final DownloadCallbacks.ResultCallback callback) {
        owner = httpLoader;
        this.callback = callback;
    }

    private final DownloadCallbacks.ResultCallback callback;

    @Override
    public void onProgress(int progress) {
        // Only base handling runs; progress is not forwarded to the wrapped callback.
        super.onProgress(progress);
    }

    @Override
    public void onSuccess(HttpRequest request, String resultMessage) {
        if (callback != null) {
            // A null request means the wrapped callback gets no success call at all.
            if (request != null) {
                byte[] bytes = request.getData();
                InputStream stream = null;

                // Null or empty data gives a null stream, as the blocking fetchStream returns.
                if ((bytes != null) && (bytes.length > 0)) {
                    // The stream reads from the byte array in memory, so no I/O or blocking
                    // happens when the receiver reads it.
                    stream = new BufferedInputStream(new ByteArrayInputStream(bytes));
                }
                callback.onSuccess(stream, resultMessage);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        if (callback != null) {
            // The code and exception are forwarded unchanged, and a null callback drops them.
            callback.onFailure(errorCode, exception);
        }
    }
}
