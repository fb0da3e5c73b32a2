/*
 * Handles the error event of a byte fetch session. A nonzero error code is forwarded to the
 * caller's callback and logged with its exception. In every case the downloader request is then
 * finished and the session released.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;

class AsyncErrorListener implements com.network.http.core.HttpSession.OnErrorListener {
    private final HttpGetDownloader downloader;

    private final ResultCallback listener;

    AsyncErrorListener(HttpGetDownloader downloader, ResultCallback listener) {
        this.downloader = downloader;
        this.listener = listener;
    }

    @Override
    public void onError(int resultCode, int errorCode, Exception e) {

        if (errorCode != 0) {
            if (listener != null) {

                listener.onError(errorCode, e);
            }
            AppLog.debug("sessionId = " + resultCode + ", errorCode = " + errorCode);
            AppLog.error(e);
        }

        // Runs even when errorCode is 0, so the request bookkeeping is closed on every error
        // event.
        downloader.finishRequest();
        DownloadUtils.releaseSession(resultCode);
    }
}
