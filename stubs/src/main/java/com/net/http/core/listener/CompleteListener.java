// Stand-in for a listener type of the outside HTTP library (com.net.http.core); see HttpEngine.
package com.net.http.core.listener;

/** Hears of the end of a request (error code 0 on success). */
public interface CompleteListener {
    void onComplete(int sessionId, int errorCode);
}
