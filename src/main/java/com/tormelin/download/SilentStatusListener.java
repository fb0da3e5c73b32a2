/*
 * Progress listener for HttpLoader's text request that takes a TaskListener; progress events are
 * dropped.
 */
package com.tormelin.download;

import com.netlib.http.client.ResponseHandler;

class SilentStatusListener
        implements ResponseHandler.OnProgressListener {
    final HttpLoader loader;

    SilentStatusListener(HttpLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
    }
}
