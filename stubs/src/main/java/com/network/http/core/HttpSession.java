// Stand-in for the outside HTTP library's download session (com.network.http.core): the retry
// count and listeners of one request, of this package's types or com.net.http.core.listener's.
package com.network.http.core;

import com.net.http.core.listener.CompleteListener;
import com.net.http.core.listener.ConnectListener;
import com.net.http.core.listener.DataListener;
import com.net.http.core.listener.ErrorListener;
import com.net.http.core.listener.ProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpSession {
    final int retries;
    final List<Object> listeners = new CopyOnWriteArrayList<>();

    public HttpSession(int retries) {
        this.retries = retries;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public interface OnConnectListener extends ConnectListener {
    }

    public interface OnDataListener extends DataListener {
        void onData(int sessionId, String text);

        @Override
        default void appendChunk(int sessionId, String chunk) {
            onData(sessionId, chunk);
        }
    }

    /** Hears of the end: the second value is 0 on success, else the error code. */
    public interface OnFinishListener extends CompleteListener {
        void onFinish(int sessionId, int errorCode);

        @Override
        default void onComplete(int sessionId, int errorCode) {
            onFinish(sessionId, errorCode);
        }
    }

    public interface OnErrorListener extends ErrorListener {
    }

    public interface OnProgressListener extends ProgressListener {
    }
}
