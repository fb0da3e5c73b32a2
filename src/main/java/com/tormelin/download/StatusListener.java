/*
 * Forwards download progress to the result callback's onProgress, dropping the session id. With a
 * null callback, events are ignored.
 */
package com.tormelin.download;

import com.netlib.http.client.ResponseHandler;

class StatusListener
        implements ResponseHandler.OnProgressListener {
    final HttpLoader downloader;
    private final DownloadCallbacks.ResultCallback callback;

    StatusListener(HttpLoader downloader, DownloadCallbacks.ResultCallback paramResultCallback) {
        this.downloader = downloader;
        this.callback = paramResultCallback;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
        if (this.callback != null) {
            this.callback.onProgress(progress);
        }
    }
}
