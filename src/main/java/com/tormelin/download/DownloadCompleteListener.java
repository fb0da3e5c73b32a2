/*
 * Ends a session. Error code 0 reports success with the request and the buffer's current text; any
 * other code reports a failure with no exception. After that the loader is released and the
 * session is finished, whether or not a callback was given.
 */
package com.tormelin.download;

import com.net.http.core.HttpRequest;
import com.net.http.core.listener.CompleteListener;

class DownloadCompleteListener
        implements CompleteListener {
    final HttpLoader owner;
    private final DownloadCallbacks.ResultCallback callback;
    private final HttpRequest request;
    private final StringBuilder buffer;

    DownloadCompleteListener(final HttpLoader httpLoader, final DownloadCallbacks.ResultCallback callback, final HttpRequest request, final StringBuilder stringBuilder) {
        owner = httpLoader;
        this.callback = callback;
        this.request = request;
        buffer = stringBuilder;
    }

    @Override
    public void onComplete(int sessionId, int errorCode) {
        if (callback != null) {
            if (errorCode == 0) {
                // The buffer is read only now, so it includes everything appended to it by any
                // listener sharing it before completion.
                callback.onSuccess(request, buffer.toString());
            } else {
                callback.onFailure(errorCode, null);
            }
        }
        // Runs with or without a callback, in this order: release first, then finishSession.
        owner.release();

        DownloadCallbacks.finishSession(sessionId);
    }
}
