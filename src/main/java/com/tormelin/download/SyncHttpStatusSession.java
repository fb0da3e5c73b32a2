/*
 * Logs the HTTP status of a file download session and maps it onto the callback. 2xx is passed to
 * onHttpStatus, 4xx and 5xx become onError(-9, null), and other classes such as 1xx or 3xx are
 * only logged again.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;

class SyncHttpStatusSession extends HttpTextRequest {

    private final ResultCallback listener;

    SyncHttpStatusSession(HttpGetDownloader downloader, Context ctx, String host, ResultCallback listener) {
        super(ctx, host);
        this.listener = listener;
    }

    @Override
    public void onHttpStatus(int resultCode, int httpStatus) {
        AppLog.debug("sessionId=" + resultCode + ",httpStatus=" + httpStatus);
        // The 2xx range is 200 through 299; e.g. 206 passes, while 304 falls through to the
        // logging branch.
        if (httpStatus >= 200 && httpStatus < 300) {

            if (listener != null) {
                listener.onHttpStatus(httpStatus);
            }

        } else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) { // 客户端或服务器错误
            if (listener != null) {
                listener.onError(-9, null);
            }

        } else {
            AppLog.debug("sessionId = " + resultCode + ", httpStatus = " + httpStatus);
        }

    }

}
