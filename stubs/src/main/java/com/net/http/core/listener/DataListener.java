// Stand-in for a listener type of the outside HTTP library (com.net.http.core); see HttpEngine.
package com.net.http.core.listener;

/** Hears of the body of a request as text. */
public interface DataListener {
    void appendChunk(int sessionId, String chunk);
}
