// Stand-in for a listener type of the outside HTTP library (com.net.http.core); see HttpEngine.
package com.net.http.core.listener;

/** Hears of the HTTP status of the answer. */
public interface HttpStatusListener {
    void onHttpStatus(int sessionId, int httpStatus);
}
