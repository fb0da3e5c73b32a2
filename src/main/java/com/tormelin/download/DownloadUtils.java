/*
 * Network checks plus the download side's callbacks and base class, parallel to DownloadCallbacks
 * but built on HttpDownloadManager. isWifi and isAvailable read the active network from
 * ApplicationInit.appContext. BaseDownloader's blocking calls wait in waitResult until the
 * library's thread sets the result code and calls finishRequest; releaseSession then hands the
 * session back. Headers and XML parsing are borrowed from BaseLoader, so both sides send the same
 * Host header and parse documents alike.
 */
package com.tormelin.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.common.ResultMessage;
import com.network.http.core.ByteResponse;
import com.network.http.core.HttpDownloadManager;

import java.io.InputStream;
import java.util.Map;

import org.w3c.dom.Document;

public class DownloadUtils {

    public static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Needs both a connection and the Wi-Fi type; no active network gives false.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether any network is connected. */
    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Any connected type counts, mobile data included.
        return info != null && info.isConnected();
    }

    /** Frees the download library's session once its request has ended. */
    public static void releaseSession(int sessionId) {
        HttpDownloadManager.getInstance().release(sessionId);
    }

    public interface ProgressCallback {
        void onStart(int sessionId);
    }

    /** Hears of one request of a BaseDownloader; onSuccess or onError ends it. */
    public abstract static class ResultCallback<T> {
        /**
         * Every method but onSuccess and onError does nothing by default, so a subclass overrides
         * only what it needs.
         */
        public void onStart(int sessionId) {
        }

        public void onHttpStatus(int httpStatus) {
        }

        public void onProgress(int writeBytes) {
        }

        public abstract void onSuccess(T data, String urlAfter);

        public abstract void onError(int resultCode, Exception e);
    }

    /**
     * The GET downloader's base: its settings, and the wait of a blocking call on the result code
     * that a callback sets from the library's worker thread.
     */
    public abstract static class BaseDownloader {
        private int state;

        protected BaseDownloader(Context context) {
        }

        protected void setState(int state) {
            this.state = state;
        }

        protected int getRetrySize() {
            return AppConfig.maxRetry;
        }

        protected int getConnectTimeout() {
            return 15000;
        }

        protected int getTimeOut() {
            return 30000;
        }

        protected int getRequestTimeout() {
            // Ten minutes, the whole budget of a blocking download; unlike the loader's wait,
            // retries and the other two timeouts play no part in it.
            return 600000;
        }

        protected Map<String, String> getHeaders(String url) {
            // Same rule as BaseLoader.buildHeaders: only a Host header, taken from the url's
            // authority, or none.
            return DownloadCallbacks.BaseLoader.buildHeaders(url);
        }

        /** Blocks until the code moves off pending, or the request timeout has passed. */
        protected synchronized void waitResult(ResultMessage result, int pending) {
            // With 600000 ms, a call made at time t gives up at t + 600000 even if the code is
            // still pending.
            long end = System.currentTimeMillis() + getRequestTimeout();
            long left;
            // The code is rechecked after every wake and the time left recomputed, so an early
            // wake neither ends the wait nor stretches it; the code must be set before
            // finishRequest is called.
            while (result.getCode() == pending && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    // Interrupted, the wait ends at once and the caller sees whatever code is set.
                    return;
                }
            }
        }

        /** Wakes the blocking call waiting on this downloader. */
        protected synchronized void finishRequest() {
            notifyAll();
        }

        /** The XML document in the stream, or null when there is none. */
        public static Document parseDocument(InputStream stream) {
            // A null stream and parse errors both give null here too.
            return DownloadCallbacks.BaseLoader.parseDocument(stream);
        }

        public abstract ResultMessage downloadSync(String httpUrl, String destFileName, int requestId);

        public abstract ResultMessage downloadSync(String httpUrl, String destFileName, boolean isOverWrite, int requestId);

        public abstract void download(String httpUrl, String impSavePath, ResultCallback<Integer> listener, int requestID);

        public abstract void download(String httpUrl, String impSavePath, boolean isOverWrite,
                ResultCallback<Integer> listener, int requestID);

        public abstract byte[] fetchBytes(String httpUrl, int requestId);

        public abstract void fetchBytes(String httpUrl, ResultCallback<ByteResponse> listener, int requestID);

        public abstract String fetchString(String httpUrl, int requestId);

        public abstract String fetchString(String httpUrl, String encoding, int requestId);

        public abstract void fetchString(String httpUrl, ResultCallback<String> listener, int requestID);

        public abstract void fetchString(String httpUrl, String encoding, ResultCallback<String> listener, int requestID);

        public abstract InputStream openStream(String httpUrl, int requestID);

        public abstract void fetchStream(String httpUrl, ResultCallback<InputStream> listener, int requestID);

        public abstract Document fetchDocument(String httpUrl, int requestID);

        public abstract void fetchDocument(String httpUrl, ResultCallback<Document> listener, int requestID) throws Exception;
    }
}
