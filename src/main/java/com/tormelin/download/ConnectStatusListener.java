/*
 * Reports the connect event of a file download session. A connectStatus of 0 calls onStart with
 * the session id, while any other value is logged and passed to onError as the error code.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;

class ConnectStatusListener implements com.network.http.core.HttpSession.OnConnectListener {
    private final ResultCallback listener;

    ConnectStatusListener(HttpGetDownloader downloader, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onConnect(int resultCode, int connectStatus) {
        if (connectStatus == 0) {
            if (listener != null) {
                listener.onStart(resultCode);
            }
        } else {
            AppLog.debug("sessionId = " + resultCode + ", connectStatus = " + connectStatus);

            if (listener != null) {
                listener.onError(connectStatus, null);
            }
        }
    }

}
