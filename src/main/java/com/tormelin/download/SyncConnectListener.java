package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.netlib.http.client.ResponseHandler;

/**
 * A connect status of 0 reports the connection under its session id, and any other value reports a
 * failure with that status as the code.
 */
class SyncConnectListener
        implements ResponseHandler.OnConnectListener {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;

    SyncConnectListener(HttpLoader downloader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.downloader = downloader;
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
