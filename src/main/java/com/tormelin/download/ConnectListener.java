/*
 * Turns the connect event of a byte fetch session into callback calls. Status 0 reports the start
 * with the session id, and any other status is logged and forwarded to onError as the error code.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;

class ConnectListener implements com.network.http.core.HttpSession.OnConnectListener {

    private final ResultCallback listener;

    ConnectListener(HttpGetDownloader downloader, ResultCallback listener) {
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
