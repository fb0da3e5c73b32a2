/*
 * Relays a session's connected event: the callback receives the session id, while the task gets
 * only a bare notice.
 */
package com.tormelin.download;

import com.net.http.core.listener.ConnectedListener;

/**
 * On connection, tells the callback and the task of it, then releases the loader.
 */
class DownloadConnectWithTask
        implements ConnectedListener {
    final HttpLoader owner;
    private final DownloadCallbacks.ResultCallback callback;
    private final TaskListener task;

    DownloadConnectWithTask(final HttpLoader httpLoader, final DownloadCallbacks.ResultCallback callback, final TaskListener task) {
        owner = httpLoader;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void onConnected(int sessionId) {
        // The callback is notified before the task, and either one is skipped when null.
        if (callback != null) {
            callback.onConnected(sessionId);
        }
        if (task != null) {
            task.onConnected();
        }
        // Runs on every connected event, even when both callback and task are null.
        owner.release();
    }
}
