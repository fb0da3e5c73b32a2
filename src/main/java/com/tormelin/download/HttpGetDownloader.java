/*
 * Downloads over HTTP through HttpDownloadManager, either to a file or into memory, by building an
 * HttpSession whose listeners turn library events into ResultCallback calls. The string, stream
 * and document variants are layered on the callback form of fetchBytes through adapter callbacks.
 * The synchronous methods (downloadSync, fetchBytes, fetchString) create a ResultMessage preset to
 * -90 and start a request whose callback writes 0 or -9 into it, then call waitResult. If the code
 * is not 0, they repeat once against the URL from NetWriter.replaceUrlHost and report the host
 * failure if that attempt also fails.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadUtils.BaseDownloader;
import com.tormelin.download.DownloadUtils.ProgressCallback;
import com.tormelin.download.DownloadUtils.ResultCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.common.UrlHelper;
import com.network.http.core.ByteResponse;
import com.network.http.core.HttpDownloadManager;
import com.network.http.core.HttpSession;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

public final class HttpGetDownloader extends BaseDownloader {
    /**
     * Kept for building status listeners and for the download manager calls.
     */
    private Context context;

    protected HttpGetDownloader(Context ctx) {
        super(ctx);
        context = ctx;
    }

    /** {@inheritDoc} */
    @Override
    public ResultMessage downloadSync(String httpUrl, String destFileName, int requestId) {
        // Overwrite defaults to false and -1 is passed on as the request id.
        return downloadSync(httpUrl, destFileName, false, -1);
    }

    /** {@inheritDoc} */
    @Override
    public ResultMessage downloadSync(String httpUrl, String destFileName, boolean isOverWrite, int requestId) {
        return downloadSync(httpUrl, destFileName, isOverWrite, requestId, null);
    }

    public ResultMessage downloadSync(String httpUrl, String destFileName, boolean isOverWrite, int requestId,
        ProgressCallback listener) {
        // -90 marks a result not yet set. The callbacks replace it with 0 on success or -9 on
        // error, and waitResult is given the same -90.
        ResultMessage result = new ResultMessage(-90);
        setState(0);
        download(httpUrl, destFileName, isOverWrite, new DownloadStatusCallback(this, listener, result), -1);
        waitResult(result, -90);
        // On failure the code is reset to -90 before retrying, so the second wait starts from the
        // pending value rather than the earlier -9.
        if (result.getCode() != 0) {
            // 单次下载失败，替换Host后重试
            result.setCode(-90);
            // The retry keeps the same destination and overwrite flag and uses the URL from
            // NetWriter.replaceUrlHost.
            download(NetWriter.replaceUrlHost(httpUrl), destFileName, isOverWrite, new StringStatusCallback(this, listener,
                result), -1);
            waitResult(result, -90);
            if (result.getCode() != 0) {
                // 更新Host
                try {
                    // The original host and the replacement URL are reported together. A malformed
                    // URL only prints its stack trace, and the failed result is still returned.
                    URL url = new URL(httpUrl);
                    AppUtils.reportHostFailure(url.getHost(), NetWriter.replaceUrlHost(httpUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setState(0);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void download(String httpUrl, String impSavePath, ResultCallback<Integer> listener, int requestID) {
        // Overwrite defaults to false.
        download(httpUrl, impSavePath, false, listener, -1);
    }

    /** {@inheritDoc} */
    @Override
    public void download(String httpUrl, String impSavePath, boolean isOverWrite, ResultCallback<Integer> listener,
        int requestID) {
        StringBuilder reportLog = new StringBuilder();
        // An empty URL is only logged and no session starts, so the listener gets no callback.
        if (TextUtils.isEmpty(httpUrl)) {
            Log.e("HttpGetDownloadUtils download", "URL is null");
        } else {
            String url = UrlHelper.normalize(httpUrl);
            String filePath = AppUtils.getFullPath(impSavePath);
            // getStoragePath is given 20971520 (20 × 1024 × 1024) along with the resolved full
            // path. The returned path is the one created and downloaded to.
            filePath = StorageUtils.getStoragePath(filePath, 20971520L);

            File file = new File(filePath);
            // Parent directories are created only when the target file does not yet exist.
            if (file != null && !file.exists()) {
                file.getParentFile().mkdirs();
            }

            AppLog.info("url: " + url);
            AppLog.info("FilePath: " + impSavePath);
            AppLog.info("isOverWrite " + isOverWrite);

            UrlChecker.check(url);
            // host is built from the normalized URL and is what the manager requests; the headers
            // still come from the raw httpUrl.
            String host = AppUtils.buildRequestUrl(url);

            // The session is created with the configured retry count. Its listeners cover connect,
            // HTTP status, body text, finish, error and progress, and all of them report to the
            // same ResultCallback.
            HttpSession httpSession = new HttpSession(getRetrySize());
            // The same reportLog StringBuilder is shared by the body appender and the finish
            // listener, which hands its text to onSuccess as urlAfter.
            httpSession.addListener(new ConnectStatusListener(this, listener));
            // 6、HTTP状态码侦听器
            httpSession.addListener(new SyncHttpStatusSession(this, context, host, listener));
            // 7、数据写入;
            httpSession.addListener(new SyncBodyAppender(this, reportLog));
            // 8、网络完成事件。
            httpSession.addListener(new SyncFinishListener(this, listener, reportLog));
            httpSession.addListener(new SyncErrorListener(this, listener));
            httpSession.addListener(new SyncProgressListener(this, listener));

            // Timeouts are set on the singleton manager before each request is started.
            HttpDownloadManager.getInstance().setConnectTimeout(getConnectTimeout());
            HttpDownloadManager.getInstance().setTimeOut(getTimeOut());
            HttpDownloadManager.getInstance().setRequestTimeout(getRequestTimeout());
            HttpDownloadManager.getInstance().downloadFile(host, filePath, isOverWrite, getHeaders(httpUrl), httpSession,
                context);
        }
    }

    /**
     * Works like download but writes to storeFilePath as given, without AppUtils.getFullPath or
     * the storage path lookup.
     */
    public void downloadToPath(String httpUrl, String storeFilePath, boolean isOverWrite,
        ResultCallback<Integer> listener, int requestID) {
        StringBuilder reportLog = new StringBuilder();
        if (TextUtils.isEmpty(httpUrl)) {
            Log.e("HttpGetDownloadUtils download", "URL is null");
        } else {
            String url = UrlHelper.normalize(httpUrl);

            File file = new File(storeFilePath);
            if (file != null && !file.exists()) {
                file.getParentFile().mkdirs();
            }

            AppLog.info("url: " + url);
            AppLog.info("FilePath: " + storeFilePath);
            AppLog.info("isOverWrite " + isOverWrite);

            UrlChecker.check(url);
            String host = AppUtils.buildRequestUrl(url);
            HttpSession httpSession = new HttpSession(getRetrySize());
            httpSession.addListener(new ConnectStatusListener(this, listener));
            // 6、HTTP状态码侦听器
            httpSession.addListener(new SyncHttpStatusSession(this, context, host, listener));
            // 7、数据写入;
            httpSession.addListener(new SyncBodyAppender(this, reportLog));
            // 8、网络完成事件。
            httpSession.addListener(new SyncFinishListener(this, listener, reportLog));
            // 9、异常
            httpSession.addListener(new SyncErrorListener(this, listener));
            // 10、进度监听
            httpSession.addListener(new SyncProgressListener(this, listener));

            HttpDownloadManager.getInstance().setConnectTimeout(getConnectTimeout());
            HttpDownloadManager.getInstance().setTimeOut(getTimeOut());
            HttpDownloadManager.getInstance().setRequestTimeout(getRequestTimeout());
            HttpDownloadManager.getInstance().downloadFile(host, storeFilePath, isOverWrite, getHeaders(httpUrl),
                httpSession, context);
        }
    }

    /** {@inheritDoc} */
    @Override
    public byte[] fetchBytes(String httpUrl, int requestId) {
        return fetchBytes(httpUrl, requestId, null);
    }

    public byte[] fetchBytes(String httpUrl, int requestId, ProgressCallback listener) {
        // bytes is filled by whichever attempt succeeds and is returned after both attempts,
        // success or not.
        ByteResponse bytes = new ByteResponse();
        ResultMessage result = new ResultMessage(-90);
        fetchBytes(httpUrl, new BytesResultCallback(this, listener, bytes, result), -1);

        waitResult(result, -90);
        // Same retry-and-report scheme as downloadSync, with BytesFallbackCallback for the second
        // attempt.
        if (result.getCode() != 0) {
            // 单次下载失败，替换Host后重试
            result.setCode(-90);
            fetchBytes(NetWriter.replaceUrlHost(httpUrl), new BytesFallbackCallback(this, listener, bytes, result), -1);
            waitResult(result, -90);
            if (result.getCode() != 0) {
                // 更新Host
                try {
                    URL url = new URL(httpUrl);
                    AppUtils.reportHostFailure(url.getHost(), NetWriter.replaceUrlHost(httpUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes.getBytes();
    }

    /** {@inheritDoc} */
    @Override
    public void fetchBytes(String httpUrl, ResultCallback<ByteResponse> listener, int requestID) {

        // Unlike download, an empty URL throws instead of only being logged.
        if (TextUtils.isEmpty(httpUrl)) {
            throw new NullPointerException("URL is null");
        }
        String url = UrlHelper.normalize(httpUrl);

        AppLog.info("url: " + url);

        UrlChecker.check(url);
        String host = AppUtils.buildRequestUrl(url);

        // This ByteResponse is passed to downloadBytes and then to the callback by
        // ByteCompleteListener. It is a different object from the one the synchronous overload
        // passes in, which receives the bytes through setBytes.
        ByteResponse bytes = new ByteResponse();
        // reportLog collects the text chunks from AsyncBodyAppender and becomes the urlAfter
        // argument on success.
        StringBuilder reportLog = new StringBuilder();

        HttpSession httpSession = new HttpSession(getRetrySize());
        // 3、获取HTTP连接.
        httpSession.addListener(new ConnectListener(this, listener));
        // 6、HTTP状态码侦听器
        httpSession.addListener(new AsyncHttpStatusSession(this, context, host, listener));
        // 7、数据写入;
        httpSession.addListener(new AsyncBodyAppender(this, reportLog));
        // 8、网络完成事件。
        httpSession.addListener(new ByteCompleteListener(this, listener, bytes, reportLog));
        // No progress listener is registered for byte fetches.
        httpSession.addListener(new AsyncErrorListener(this, listener));

        HttpDownloadManager.getInstance().setConnectTimeout(getConnectTimeout());
        HttpDownloadManager.getInstance().setTimeOut(getTimeOut());
        HttpDownloadManager.getInstance().setRequestTimeout(getRequestTimeout());
        HttpDownloadManager.getInstance().downloadBytes(host, bytes, getHeaders(httpUrl), httpSession, context);
    }

    /** {@inheritDoc} */
    @Override
    public String fetchString(String httpUrl, int requestId) {
        // Defaults to UTF-8.
        return fetchString(httpUrl, "UTF-8", -1);
    }

    /** {@inheritDoc} */
    @Override
    public String fetchString(String httpUrl, String encoding, int requestId) {
        return fetchString(httpUrl, encoding, requestId, null);
    }

    public String fetchString(String httpUrl, String encoding, int requestId, ProgressCallback listener) {
        // reportLog is shared by both attempts. The callbacks append decoded text to it on
        // success, and the method returns it.
        StringBuilder reportLog = new StringBuilder();
        ResultMessage result = new ResultMessage(-90);
        // StringResultCallback receives text through the callback overload, which decodes the
        // bytes with encoding before anything is appended.
        fetchString(httpUrl, encoding, new StringResultCallback(this, listener, reportLog, result), -1);
        waitResult(result, -90);
        if (result.getCode() != 0) {
            // 单次下载失败，替换Host后重试
            result.setCode(-90);
            fetchString(NetWriter.replaceUrlHost(httpUrl), encoding,
                new StringFallbackCallback(this, listener, reportLog, result), -1);
            waitResult(result, -90);
            if (result.getCode() != 0) {
                // 更新Host
                try {
                    URL url = new URL(httpUrl);
                    AppUtils.reportHostFailure(url.getHost(), NetWriter.replaceUrlHost(httpUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return reportLog.toString();
    }

    /** {@inheritDoc} */
    @Override
    public void fetchString(String httpUrl, ResultCallback<String> listener, int requestID) {
        // Defaults to UTF-8.
        fetchString(httpUrl, "UTF-8", listener, -1);
    }

    /** {@inheritDoc} */
    @Override
    public void fetchString(String httpUrl, String encoding, ResultCallback<String> listener, int requestID) {
        // String fetches are byte fetches whose result StringDecodeCallback decodes with the given
        // encoding before calling listener.
        fetchBytes(httpUrl, new StringDecodeCallback(this, encoding, listener), -1);
    }

    /** {@inheritDoc} */
    @Override
    public InputStream openStream(String httpUrl, int requestID) {
        return openStream(httpUrl, requestID, null);
    }

    public InputStream openStream(String httpUrl, int requestID, ProgressCallback listener) {
        // Runs the synchronous byte fetch, retry included, and wraps the bytes in memory; null or
        // empty bytes give null.
        byte[] bytes = fetchBytes(httpUrl, -1, listener);
        if (bytes != null && bytes.length > 0) {
            return new BufferedInputStream(new ByteArrayInputStream(bytes));
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void fetchStream(String httpUrl, ResultCallback<InputStream> listener, int requestID) {
        fetchStream(httpUrl, listener, requestID, null);
    }

    public void fetchStream(String httpUrl, ResultCallback<InputStream> listener, int requestID,
        ProgressCallback progressListener) {
        // The bytes are wrapped in an in-memory stream by StreamCallback before reaching listener.
        fetchBytes(httpUrl, new StreamCallback(this, listener), -1);
    }

    /** {@inheritDoc} */
    @Override
    public Document fetchDocument(String httpUrl, int requestID) {
        return fetchDocument(httpUrl, requestID, null);
    }

    public Document fetchDocument(String httpUrl, int requestID, ProgressCallback listener) {
        // openStream returns null when no bytes arrived, and that null is handed to parseDocument
        // as is.
        return parseDocument(openStream(httpUrl, -1, listener));
    }

    /** {@inheritDoc} */
    @Override
    public void fetchDocument(String httpUrl, ResultCallback<Document> listener, int requestID) throws Exception {
        // Parsing happens in DocumentCallback once the bytes arrive, and a parse error reaches
        // listener as a null Document.
        fetchBytes(httpUrl, new DocumentCallback(this, listener), -1);
    }
}
