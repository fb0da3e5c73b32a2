/*
 * Turns a connect outcome into result callbacks: status 0 hands the session id to onProgress, and
 * any other status is logged and reported as a failure with no exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.net.http.core.listener.ConnectListener;

class ConnectListener2
        implements ConnectListener {
    final HttpLoader owner;
    private final DownloadCallbacks.ResultCallback callback;

    ConnectListener2(final HttpLoader httpLoader, final DownloadCallbacks.ResultCallback callback) {
        owner = httpLoader;
        this.callback = callback;
    }

    @Override
    public void onConnect(int sessionId, int connectStatus) {
        // Only 0 counts as success; for example, status 3 is logged and becomes onFailure(3,
        // null).
        if (connectStatus == 0) {
            if (callback != null) {
                callback.onProgress(sessionId);
            }
        } else {
            AppLog.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
            if (callback != null) {
                callback.onFailure(connectStatus, null);
            }
        }
    }
}
