/*
 * Maps a text request's HTTP status onto the result callback. 2xx goes to onHttpSuccess, and 4xx
 * and 5xx become onFailure with code -9 and no exception. Anything else, such as 3xx, is only
 * logged. Every status is also logged on arrival.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;

class HttpStatusCallback
        extends HttpTextRequest {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;

    HttpStatusCallback(HttpLoader downloader, Context paramContext, String url
            , DownloadCallbacks.ResultCallback paramResultCallback) {
        super(paramContext, url);
        this.downloader = downloader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        AppLog.debug("sessionId=" + sessionId + ",httpStatus=" + httpStatus);
        if ((httpStatus >= 200) && (httpStatus < 300)) {
            if (this.callback != null) {
                this.callback.onHttpSuccess(httpStatus);
            }
        } else if ((httpStatus / 100 == 4) || (httpStatus / 100 == 5)) {
            // Integer division takes the hundreds digit, so 404 and 503 land here while 302 does
            // not.
            if (this.callback != null) {
                this.callback.onFailure(-9, null);
            }
        } else {
            AppLog.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
        }
    }
}
