// Stand-in for a listener type of the outside HTTP library (com.net.http.core); see HttpEngine.
package com.net.http.core.listener;

/** Hears of a request that failed with an I/O error. */
public interface ErrorListener {
    void onError(int sessionId, int errorCode, Exception e);
}
