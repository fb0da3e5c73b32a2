/*
 * Ends a session. The task is told first, whatever the error code. Then the callback gets success
 * with the request and the buffer text when the code is 0, or a failure otherwise. Finally the
 * loader is released and the session finished.
 */
package com.tormelin.download;

import com.net.http.core.HttpRequest;
import com.net.http.core.listener.CompleteListener;

class DownloadCompleteWithTask
        implements CompleteListener {
    final HttpLoader owner;
    private final TaskListener task;
    private final DownloadCallbacks.ResultCallback callback;
    private final HttpRequest request;
    private final StringBuilder buffer;

    DownloadCompleteWithTask(final HttpLoader httpLoader, final TaskListener task, final DownloadCallbacks.ResultCallback callback, final HttpRequest request, final StringBuilder stringBuilder) {
        owner = httpLoader;
        this.task = task;
        this.callback = callback;
        this.request = request;
        buffer = stringBuilder;
    }

    @Override
    public void onComplete(int sessionId, int errorCode) {
        if (task != null) {
            // The task gets no error code, so it hears of completion the same way on success and
            // on failure.
            task.onComplete();
        }
        if (callback != null) {
            if (errorCode == 0) {
                // The buffer is read only now, so it includes everything appended to it before
                // completion.
                callback.onSuccess(request, buffer.toString());
            } else {
                callback.onFailure(errorCode, null);
            }
        }
        // Runs even when both task and callback are null: release first, then finishSession.
        owner.release();

        DownloadCallbacks.finishSession(sessionId);
    }
}
