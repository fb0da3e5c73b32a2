// Stand-in for a listener type of the outside HTTP library (com.net.http.core); see HttpEngine.
package com.net.http.core.listener;

/** Hears of the established connection. */
public interface ConnectedListener {
    void onConnected(int sessionId);
}
