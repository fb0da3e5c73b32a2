/*
 * Shared pieces of the HTTP loader: the GET or POST choice, the callbacks a request reports to,
 * and BaseLoader, whose abstract fetch methods a subclass such as HttpLoader implements in
 * blocking and callback forms. A blocking fetch waits in waitForResult on the loader's monitor
 * while the library's thread sets the result code and then calls release. finishSession hands a
 * session id back to HttpClient once its request is done.
 */
package com.tormelin.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.AppConfig;
import com.tormelin.common.ResultMessage;
import com.netlib.http.client.HttpClient;
import com.netlib.http.client.ResponseBytes;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The loader's types: the request method, the callbacks, and the base that HttpLoader fills.
 */
public class DownloadCallbacks {

    public enum RequestMethod { get, post }

    /** Frees the HTTP library's session once its request has ended. */
    public static void finishSession(int sessionId) {
        HttpClient.getInstance().release(sessionId);
    }

    public interface ProgressCallback {
        void onStart(int sessionId);

        void onProgress(int progress);
    }

    /** Hears of one request of a BaseLoader; onSuccess or onFailure ends it. */
    public abstract static class ResultCallback<T> {
        public void onConnected(int sessionId) {
        }

        public void onProgress(int progress) {
        }

        public void onHttpSuccess(int httpStatus) {
        }

        public abstract void onSuccess(T data, String resultMessage);

        public abstract void onFailure(int errorCode, Exception e);
    }

    /**
     * The loader's base: its request method and settings, and the wait of a blocking call on the
     * result code that a callback sets from the library's worker thread.
     */
    public abstract static class BaseLoader {
        /**
         * Package-private so HttpSender can set it right after building the loader; it defaults to
         * GET.
         */
        RequestMethod requestMethod = RequestMethod.get;
        /**
         * Bound to the main looper, so work posted through getHandler runs on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The context is not kept.
         */
        protected BaseLoader(Context context) {
        }

        protected Handler getHandler() {
            return handler;
        }

        protected int getRequestMethod() {
            // Anything but post maps to the library's GET.
            return requestMethod == RequestMethod.post ? HttpClient.POST : HttpClient.GET;
        }

        protected int getConnectTimeout() {
            return 15000;
        }

        protected int getReadTimeout() {
            return 30000;
        }

        protected int getRetryCount() {
            return AppConfig.maxRetry;
        }

        /** The Host header of the url, kept when a request goes to another address. */
        protected static Map<String, String> buildHeaders(String url) {
            Map<String, String> headers = new HashMap<String, String>();
            String host = url == null ? null : Uri.parse(url.trim()).getEncodedAuthority();
            if (host != null) {
                headers.put("Host", host);
            }
            return headers;
        }

        /** Blocks until the code moves off pending, or every try of the request has timed out. */
        protected synchronized void waitForResult(ResultMessage result, int pending) {
            // Each try gets the connect plus the read timeout, and every try including retries is
            // counted: with maxRetry 2 the wait is at most (15000 + 30000) × 3 = 135000 ms. The
            // long cast keeps the product from overflowing int.
            long end = System.currentTimeMillis()
                    + (long) (getConnectTimeout() + getReadTimeout()) * (getRetryCount() + 1);
            long left;
            // The code is checked again after every wake, since a wake can come before the code
            // changes; whoever sets the code must do so before calling release, or the waiter
            // sleeps until the next wake or the deadline.
            while (result.getCode() == pending && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait at once, with the code possibly still pending.
                    return;
                }
            }
        }

        /** Wakes the blocking call waiting on this loader. */
        protected synchronized void release() {
            notifyAll();
        }

        /** The XML document in the stream, or null when there is none or it doesn't parse. */
        public static Document parseDocument(InputStream stream) {
            if (stream == null) {
                return null;
            }
            try {
                // Any parse or configuration error gives null; the stream is not closed here.
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
            } catch (Exception e) {
                return null;
            }
        }

        public abstract ResultMessage fetchResult(String url, String params, int timeout);

        public abstract ResultMessage fetchResult(String url, String params, boolean flag, int timeout);

        public abstract void fetchAsync(String url, String params, ResultCallback<Integer> callback, int timeout);

        public abstract void fetchAsync(String url, String params, boolean flag, ResultCallback<Integer> callback,
                int timeout);

        public abstract byte[] fetchBytes(String url, int timeout);

        public abstract void fetchBytesAsync(String url, ResultCallback<? super ResponseBytes> callback, int timeout);

        public abstract String fetchText(String url, int timeout);

        public abstract String fetchText(String url, String charset, int timeout);

        public abstract void fetchTextAsync(String url, ResultCallback<String> callback, int timeout);

        public abstract void fetchTextAsync(String url, String charset, ResultCallback<String> callback, int timeout);

        public abstract InputStream fetchStream(String url, int timeout);

        public abstract void fetchStreamAsync(String url, ResultCallback<InputStream> callback, int timeout);

        public abstract Document fetchDocument(String url, int timeout);

        public abstract void fetchDocumentAsync(String url, ResultCallback<Document> callback, int timeout)
                throws Exception;
    }
}
