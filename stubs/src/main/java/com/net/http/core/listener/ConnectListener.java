// Stand-in for a listener type of the outside HTTP library (com.net.http.core); see HttpEngine.
package com.net.http.core.listener;

/** Hears of the connection (status 0 when connected). */
public interface ConnectListener {
    void onConnect(int sessionId, int status);
}
