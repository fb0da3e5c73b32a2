/*
 * Turns the HTTP library's status reports into ResultCallback calls: 2xx becomes onHttpSuccess,
 * 4xx and 5xx become onFailure, and anything else is only logged. With a null callback the
 * statuses are still sorted and logged, but nothing is reported.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.AppLog;

/**
 * Same mapping as DownloadStatusHandler, with a trace on each status.
 */
class TracingDownloadStatusHandler
        extends HttpTextRequest {
    final HttpLoader owner;
    private final DownloadCallbacks.ResultCallback callback;

    TracingDownloadStatusHandler(final HttpLoader httpLoader, final Context context, final String url, final DownloadCallbacks.ResultCallback callback) {
        super(context, url);
        owner = httpLoader;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        // The trace runs for every status, before any sorting.
        AppLog.trace();

        // Half-open range: 200 through 299 is success.
        if (httpStatus >= 200 && httpStatus < 300) {
            if (callback != null) {
                callback.onHttpSuccess(httpStatus);
            }
            return;
        }
        
        // Integer division gives the class, e.g. 404/100 is 4; 1xx and 3xx are only logged.
        if ((httpStatus / 100 != 4) && (httpStatus / 100 != 5))
        {
            AppLog.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
            return;
        }

        // For example 404 and 503 both end up here, as do 450 and 599, all reported the same way.
        if (callback != null) {
            // Fixed -9 is reported instead of the HTTP status.
            callback.onFailure(-9, null);
        }
    }
}
