/*
 * Handles error events. Each event is traced. A nonzero code notifies the task first, then passes
 * the code and exception to the callback and logs them. Every event, including code 0, releases
 * the loader.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.net.http.core.listener.ErrorListener;

class DownloadErrorWithTask
        implements ErrorListener {
    final HttpLoader owner;
    private final TaskListener task;
    private final DownloadCallbacks.ResultCallback callback;

    DownloadErrorWithTask(final HttpLoader httpLoader, final TaskListener task, final DownloadCallbacks.ResultCallback callback) {
        owner = httpLoader;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onError(int sessionId, int errorCode, Exception exception) {
        AppLog.trace();

        if (errorCode != 0) {
            // The task gets no code or exception, only the fact of an error.
            if (task != null) {
                task.onError();
            }
            if (callback != null) {
                callback.onFailure(errorCode, exception);
            }

            AppLog.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
            AppLog.error(exception);
        }

        // Runs for every error event, including code 0.
        owner.release();
    }
}
