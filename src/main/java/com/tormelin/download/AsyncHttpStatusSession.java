/*
 * Maps the HTTP status of a byte fetch session onto the caller's callback. 2xx statuses are passed
 * through, 4xx and 5xx become an error with code -9, and anything else is only logged.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;

class AsyncHttpStatusSession extends HttpTextRequest {

    private final ResultCallback listener;

    AsyncHttpStatusSession(HttpGetDownloader downloader, Context ctx, String host, ResultCallback listener) {
        super(ctx, host);
        this.listener = listener;
    }

    @Override
    public void onHttpStatus(int resultCode, int httpStatus) {

        // 2xx means 200 through 299. The 4xx and 5xx classes are found by integer division, e.g.
        // 404 / 100 == 4, so a status such as 301 only gets logged.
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
