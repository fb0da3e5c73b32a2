/*
 * Handles the error event of a file download session. A nonzero error code is sent to the callback
 * and logged with its exception, then the request is finished and the session released.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;

class SyncErrorListener implements com.network.http.core.HttpSession.OnErrorListener {

    private final HttpGetDownloader downloader;
    private final ResultCallback listener;

    SyncErrorListener(HttpGetDownloader downloader, ResultCallback listener) {
        this.downloader = downloader;
        this.listener = listener;
    }

    // 错误处理
    @Override
    public void onError(int resultCode, int errorCode, Exception e) {

        // An errorCode of 0 skips the callback and the logs but still closes the request below.
        if (errorCode != 0) {
            if (listener != null) {
                listener.onError(errorCode, e);
            }
            AppLog.debug("sessionId = " + resultCode + ", errorCode = " + errorCode);
            AppLog.error(e);
        }

        downloader.finishRequest();
        DownloadUtils.releaseSession(resultCode);
    }
}
