/*
 * Forwards each progress value to the task and drops the session id; with no task, the event is
 * ignored.
 */
package com.tormelin.download;

import com.net.http.core.listener.ProgressListener;

class DownloadProgressWithTask
        implements ProgressListener {
    final HttpLoader owner;
    private final TaskListener task;

    DownloadProgressWithTask(final HttpLoader httpLoader, final TaskListener task) {
        owner = httpLoader;
        this.task = task;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
        if (task != null) {
            task.onProgress(progress);
        }
    }
}
