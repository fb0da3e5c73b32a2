// Stand-in for the outside HTTP library's download manager (com.network.http.core): a thin facade
// over com.net.http.core.HttpEngine. Settings are shared by every download started after them.
package com.network.http.core;

import android.content.Context;

import com.net.http.core.HttpEngine;

import java.util.Map;

public class HttpDownloadManager {
    private static final HttpDownloadManager instance = new HttpDownloadManager();

    private long connectTimeout = 15000;
    private int timeOut = 30000;
    private int requestTimeout;

    public static HttpDownloadManager getInstance() {
        return instance;
    }

    public void setConnectTimeout(long ms) {
        connectTimeout = ms;
    }

    /** The read timeout, in ms. */
    public void setTimeOut(int ms) {
        timeOut = ms;
    }

    /** The limit on a whole transfer, in ms. */
    public void setRequestTimeout(int ms) {
        requestTimeout = ms;
    }

    /** Downloads url into the file at path; an existing file is kept unless overwrite is set. */
    public void downloadFile(String url, String path, boolean overwrite, Map<String, String> headers,
            HttpSession session, Context context) {
        HttpEngine engine = engine(url, headers, session);
        engine.file = path;
        engine.overwrite = overwrite;
        engine.start();
    }

    public void downloadBytes(String url, ByteResponse bytes, Map<String, String> headers,
            HttpSession session, Context context) {
        HttpEngine engine = engine(url, headers, session);
        engine.response = bytes;
        engine.start();
    }

    public void release(int sessionId) {
        HttpEngine.release(sessionId);
    }

    private HttpEngine engine(String url, Map<String, String> headers, HttpSession session) {
        HttpEngine engine = new HttpEngine();
        engine.url = url;
        engine.headers = headers;
        engine.connectTimeout = (int) connectTimeout;
        engine.readTimeout = timeOut;
        engine.requestTimeout = requestTimeout;
        engine.retries = session.retries;
        engine.listeners = session.listeners;
        return engine;
    }
}
