// Stand-in for the outside HTTP library's request handler (com.netlib.http.client): the listeners
// of one request, of this package's types or com.net.http.core.listener's. They are called on the
// engine's worker thread, so the handler given is not used.
package com.netlib.http.client;

import android.os.Handler;

import com.net.http.core.listener.CompleteListener;
import com.net.http.core.listener.ConnectListener;
import com.net.http.core.listener.DataListener;
import com.net.http.core.listener.ErrorListener;
import com.net.http.core.listener.ProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResponseHandler {
    final List<Object> listeners = new CopyOnWriteArrayList<>();

    public ResponseHandler(Handler handler) {
    }

    public void setListener(Object listener) {
        listeners.add(listener);
    }

    public interface OnConnectListener extends ConnectListener {
    }

    public interface OnTextListener extends DataListener {
        void onText(int sessionId, String text);

        @Override
        default void appendChunk(int sessionId, String chunk) {
            onText(sessionId, chunk);
        }
    }

    public interface OnCompleteListener extends CompleteListener {
    }

    public interface OnErrorListener extends ErrorListener {
    }

    public interface OnProgressListener extends ProgressListener {
    }
}
