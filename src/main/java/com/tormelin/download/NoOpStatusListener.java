/*
 * Progress listener for the text request in HttpLoader.fetchAsync; it discards every progress
 * event.
 */
package com.tormelin.download;

import com.netlib.http.client.ResponseHandler;

class  NoOpStatusListener
        implements ResponseHandler.OnProgressListener {
    final HttpLoader loader;

   NoOpStatusListener(HttpLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onProgress(int sessionId, int progress) {}
}
