// Stand-in for the engine of the outside HTTP library that the app uses under three package names
// (com.net.http.core, com.netlib.http.client, com.network.http.core); those packages are thin
// facades over this one class. It runs each request over java.net.HttpURLConnection.
package com.net.http.core;

import com.net.http.core.listener.CompleteListener;
import com.net.http.core.listener.ConnectListener;
import com.net.http.core.listener.ConnectedListener;
import com.net.http.core.listener.DataListener;
import com.net.http.core.listener.ErrorListener;
import com.net.http.core.listener.HttpStatusListener;
import com.net.http.core.listener.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request, run on a worker thread. Its listeners hear, on that thread: connect (status 0), the
 * HTTP status, the bytes so far, then either completion (error code 0, or the HTTP status when it
 * is not 2xx) or, once every retry has failed with an I/O error, an error (code -1). The body goes
 * to the file when one is given, else into the response when one is given, else to the data
 * listeners as UTF-8 text. A session stays registered under its id until released.
 */
public class HttpEngine {
    private static final AtomicInteger lastId = new AtomicInteger();
    private static final Map<Integer, HttpEngine> sessions = new ConcurrentHashMap<>();
    private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-engine");
        t.setDaemon(true);
        return t;
    });

    public String url;
    public String method = "GET";
    /** Form parameters: the query of a GET, the body of a POST. */
    public String params;
    public Map<String, String> headers;
    public HttpRequest response;
    public String file;
    public boolean overwrite;
    public int connectTimeout = 15000;
    public int readTimeout = 30000;
    /** Limit on the whole transfer in ms; 0 for none. */
    public int requestTimeout;
    public int retries;
    public List<Object> listeners;

    public int start() {
        int id = lastId.incrementAndGet();
        sessions.put(id, this);
        workers.execute(() -> run(id));
        return id;
    }

    public static void release(int sessionId) {
        sessions.remove(sessionId);
    }

    private void run(int id) {
        IOException failure = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                transfer(id);
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        for (Object l : listeners) {
            if (l instanceof ErrorListener) ((ErrorListener) l).onError(id, -1, failure);
        }
    }

    private void transfer(int id) throws IOException {
        File target = file == null ? null : new File(file);
        if (target != null && target.exists() && !overwrite) {
            complete(id, 0);
            return;
        }
        boolean post = "POST".equals(method);
        String address = url;
        if (!post && params != null && !params.isEmpty()) {
            address += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        }
        try {
            if (post && params != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            for (Object l : listeners) {
                if (l instanceof ConnectListener) ((ConnectListener) l).onConnect(id, 0);
                if (l instanceof ConnectedListener) ((ConnectedListener) l).onConnected(id);
            }
            for (Object l : listeners) {
                if (l instanceof HttpStatusListener) ((HttpStatusListener) l).onHttpStatus(id, status);
            }
            if (status / 100 != 2) {
                complete(id, status);
                return;
            }
            File part = target == null ? null : new File(file + ".part");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            long deadline = requestTimeout > 0 ? System.currentTimeMillis() + requestTimeout : Long.MAX_VALUE;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = part == null ? body : new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int total = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (System.currentTimeMillis() > deadline) throw new IOException("request timed out: " + url);
                    out.write(buf, 0, n);
                    total += n;
                    for (Object l : listeners) {
                        if (l instanceof ProgressListener) ((ProgressListener) l).onProgress(id, total);
                    }
                }
            }
            if (part != null) {
                if (target.exists() && !target.delete() || !part.renameTo(target)) throw new IOException("can't write " + file);
            } else if (response != null) {
                response.data = body.toByteArray();
            } else {
                String text = body.toString("UTF-8");
                for (Object l : listeners) {
                    if (l instanceof DataListener) ((DataListener) l).appendChunk(id, text);
                }
            }
            complete(id, 0);
        } finally {
            conn.disconnect();
        }
    }

    private void complete(int id, int errorCode) {
        for (Object l : listeners) {
            if (l instanceof CompleteListener) ((CompleteListener) l).onComplete(id, errorCode);
        }
    }
}
