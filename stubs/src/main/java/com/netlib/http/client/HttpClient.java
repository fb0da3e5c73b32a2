// Stand-in for the outside HTTP library's client (com.netlib.http.client): a thin facade over
// com.net.http.core.HttpEngine. Settings are shared by every request made after them.
package com.netlib.http.client;

import android.content.Context;

import com.net.http.core.HttpEngine;

import java.util.Map;

public class HttpClient {
    public static final int GET = 0;
    public static final int POST = 1;
    private static final HttpClient instance = new HttpClient();

    private long connectTimeout = 15000;
    private int readTimeout = 30000;
    private int retryCount;

    public static HttpClient getInstance() {
        return instance;
    }

    public void setConnectTimeout(long ms) {
        connectTimeout = ms;
    }

    public void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    /** A GET or POST of params whose answer comes to the handler's text listeners; the session id. */
    public int request(String url, int method, String params, Map<String, String> headers,
            ResponseHandler handler, Context context) {
        HttpEngine engine = engine(url, method, headers, handler);
        engine.params = params;
        return engine.start();
    }

    /** A GET or POST whose answer goes into bytes; the session id. */
    public int request(String url, int method, ResponseBytes bytes, Map<String, String> headers,
            ResponseHandler handler, Context context) {
        HttpEngine engine = engine(url, method, headers, handler);
        engine.response = bytes;
        return engine.start();
    }

    /** A POST of the form whose answer goes into bytes; the session id. */
    public int request(String url, String form, ResponseBytes bytes, Map<String, String> headers,
            ResponseHandler handler, Context context) {
        HttpEngine engine = engine(url, POST, headers, handler);
        engine.params = form;
        engine.response = bytes;
        return engine.start();
    }

    public void release(int sessionId) {
        HttpEngine.release(sessionId);
    }

    private HttpEngine engine(String url, int method, Map<String, String> headers, ResponseHandler handler) {
        HttpEngine engine = new HttpEngine();
        engine.url = url;
        engine.method = method == POST ? "POST" : "GET";
        engine.headers = headers;
        engine.connectTimeout = (int) connectTimeout;
        engine.readTimeout = readTimeout;
        engine.retries = retryCount;
        engine.listeners = handler.listeners;
        return engine;
    }
}
