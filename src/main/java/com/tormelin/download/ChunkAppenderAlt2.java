/*
 * Appends each text chunk from the HTTP layer, in arrival order, to a StringBuilder supplied by
 * the caller.
 */
package com.tormelin.download;

import com.net.http.core.listener.DataListener;

class ChunkAppenderAlt2
        implements DataListener {
    final HttpLoader owner;
    private final StringBuilder buffer;

    ChunkAppenderAlt2(final HttpLoader httpLoader, final StringBuilder buffer) {
        owner = httpLoader;
        this.buffer = buffer;
    }

    @Override
    public void appendChunk(int sessionId, String chunk) {
        // The session id is ignored, so chunks from every session that feeds this listener land in
        // one buffer.
        buffer.append(chunk);
    }
}
