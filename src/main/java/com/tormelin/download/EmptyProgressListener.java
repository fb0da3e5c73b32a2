/*
 * Accepts every progress event and does nothing with it; both the session id and the value are
 * discarded.
 */
package com.tormelin.download;

import com.net.http.core.listener.ProgressListener;

class EmptyProgressListener
        implements ProgressListener {
    final HttpLoader owner;

    EmptyProgressListener(final HttpLoader httpLoader) {
        owner = httpLoader;
    }

    @Override
    public void onProgress(int sessionId, int progress) {
    }
}
