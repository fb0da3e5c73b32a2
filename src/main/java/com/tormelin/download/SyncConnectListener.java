/*
 * Connect listener for HttpLoader's plain text request. Status 0 tells the callback the session is
 * connected. Any other status is logged and passed to onFailure as the error code, with a null
 * exception. A null callback leaves only the log line.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

class SyncConnectListener
        implements ResponseHandler.OnConnectListener {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;

    SyncConnectListener(HttpLoader downloader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.downloader = downloader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onConnect(int sessionId, int connectStatus) {
        if (connectStatus == 0) {
            if (this.callback != null) {
                this.callback.onConnected(sessionId);
            }
        } else {
            AppLog.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
            if (this.callback != null) {
                this.callback.onFailure(connectStatus, null);
            }
        }
    }
}
