/*
 * Reports the connect event of a byte download. Status 0 calls onConnected with the session id.
 * Any other status is logged and sent to onFailure as the error code, with no exception. Without a
 * callback, only the log line remains.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

class StringConnectListener
        implements ResponseHandler.OnConnectListener {
    final HttpLoader loader;
    private final DownloadCallbacks.ResultCallback callback;

    StringConnectListener(HttpLoader loader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.loader = loader;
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
