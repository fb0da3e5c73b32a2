package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

/**
 * The same connect handling as SyncConnectListener, bound to the loader: status 0 reports the
 * connection, and anything else is a failure.
 */
class BytesConnectListener
        implements ResponseHandler.OnConnectListener {
    final HttpLoader loader;
    private final DownloadCallbacks.ResultCallback callback;

    BytesConnectListener(HttpLoader loader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.loader = loader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onConnect(int paramInt1, int paramInt2) {

        if (paramInt2 == 0) {
            if (this.callback != null) {
                this.callback.onConnected(paramInt1);
            }
        } else {
            AppLog.debug("sessionId = " + paramInt1 + ", connectStatus = " + paramInt2);
            if (this.callback != null) {
                this.callback.onFailure(paramInt2, null);
            }
        }
    }
}
