/*
 * A text request that sorts HTTP statuses into three cases: 2xx reports success to the callback,
 * 4xx and 5xx report failure code -9 with no exception, and anything else is only logged.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;

class DownloadStatusHandler
        extends HttpTextRequest {
    final HttpLoader owner;
    private final DownloadCallbacks.ResultCallback callback;

    DownloadStatusHandler(final HttpLoader httpLoader, final Context context, final String url, final DownloadCallbacks.ResultCallback callback) {
        super(context, url);
        owner = httpLoader;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        // The upper bound is exclusive, so 299 succeeds while 300 falls through.
        if (httpStatus >= 200 && httpStatus < 300) {
            if (callback != null) {
                callback.onHttpSuccess(httpStatus);
            }
            return;
        }
        
        // Integer division gives the hundreds digit: 302/100 is 3, so it is only logged, while
        // 404/100 is 4, so it goes on to the failure branch.
        if ((httpStatus / 100 != 4) && (httpStatus / 100 != 5))
        {
            AppLog.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
            return;
        }

        if (callback != null) {
            // The actual status is not passed on; every 4xx or 5xx becomes -9.
            callback.onFailure(-9, null);
        }
    }
}
