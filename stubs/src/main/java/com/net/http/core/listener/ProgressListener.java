// Stand-in for a listener type of the outside HTTP library (com.net.http.core); see HttpEngine.
package com.net.http.core.listener;

/** Hears of the number of body bytes received so far. */
public interface ProgressListener {
    void onProgress(int sessionId, int progress);
}
