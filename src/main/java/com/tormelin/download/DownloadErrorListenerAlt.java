/*
 * Handles error events. A nonzero code is passed with its exception to the callback and logged;
 * for code 0, the only action is releasing the loader.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.net.http.core.listener.ErrorListener;

class DownloadErrorListenerAlt
        implements ErrorListener {
    final HttpLoader owner;
    private final DownloadCallbacks.ResultCallback callback;

    DownloadErrorListenerAlt(final HttpLoader httpLoader, final DownloadCallbacks.ResultCallback callback) {
        owner = httpLoader;
        this.callback = callback;
    }

    @Override
    public void onError(int sessionId, int errorCode, Exception exception) {
        // Code 0 is not an error here: no callback and no log.
        if (errorCode != 0) {
            if (callback != null) {
                callback.onFailure(errorCode, exception);
            }

            AppLog.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
            AppLog.error(exception);
        }

        // Runs for every error event, including code 0.
        owner.release();
    }
}
