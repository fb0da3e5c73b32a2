/*
 * Callbacks with no results; onTaskCreated passes the library's session id and response handler
 * for the request.
 */
package com.tormelin.download;

import com.netlib.http.client.ResponseHandler;

/** Follows one request of HttpLoader.fetchAsync: its session, connection, progress and end. */
public interface TaskListener {
    void onTaskCreated(int sessionId, ResponseHandler handler);

    void onConnected();

    void onProgress(int progress);

    void onComplete();

    void onError();
}
