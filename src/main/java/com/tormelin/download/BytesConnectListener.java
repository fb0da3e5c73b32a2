/*
 * Turns the HTTP client's connect event into calls on a result callback. A status of 0 reports the
 * session as connected. Any other status is logged and passed on as the failure code, with no
 * exception. With a null callback, the listener only logs.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

class BytesConnectListener
        implements ResponseHandler.OnConnectListener {
    final HttpLoader loader;
    private final DownloadCallbacks.ResultCallback callback;

    BytesConnectListener(HttpLoader loader, DownloadCallbacks.ResultCallback paramResultCallback) {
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
