/*
 * Downloads over HTTP through the HttpClient singleton, offering asynchronous calls and blocking
 * wrappers. Each asynchronous request normalizes and tracks the URL and attaches listeners for the
 * client's events to a new ResponseHandler. It then copies the loader's connect timeout, retry
 * count and read timeout onto the singleton and issues the request. The blocking wrappers pass a
 * callback that writes into a ResultMessage created at -90, then wait. On a non-zero code they
 * retry once against NetWriter.replaceUrlHost(url) and report the host failure if that also fails.
 * Text, stream and document downloads all reuse the byte download.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.common.UrlHelper;
import com.netlib.http.client.HttpClient;
import com.netlib.http.client.ResponseBytes;
import com.netlib.http.client.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

public final class HttpLoader extends DownloadCallbacks.BaseLoader {
    /**
     * Passed to the status listeners and to every HttpClient.request call.
     */
    private Context context;

    protected HttpLoader(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
    }

    /**
     * Blocking text request with flag false.
     */
    @Override
    public ResultMessage fetchResult(String url, String params, int timeout) {
        return fetchResult(url, params, false, timeout);
    }

    /**
     * Adds a null progress callback.
     */
    @Override
    public ResultMessage fetchResult(String url, String params, boolean flag, int timeout) {
        return fetchResult(url, params, flag, timeout, null);
    }

    /**
     * The returned message holds code 0 and the response text when the first attempt succeeds.
     * Otherwise it holds whatever the retry's DownloadIdCallback left in it.
     */
    public ResultMessage fetchResult(String url, String params, boolean flag, int timeout, DownloadCallbacks.ProgressCallback paramProgressCallback) {
        // The same -90 is given to waitForResult, and only a code of 0 afterwards counts as
        // success.
        ResultMessage localResultMessage = new ResultMessage(-90);

        fetchAsync(url, params, flag, new IntegerResultCallback(this, paramProgressCallback, localResultMessage), timeout);
        waitForResult(localResultMessage, -90);
        if (localResultMessage.getCode() != 0) {
            // retry once against the replacement host
            localResultMessage.setCode(-90);
            // The code was reset to -90 just above, so the retry starts from the same pending
            // value. A different callback class reports this attempt.
            fetchAsync(NetWriter.replaceUrlHost(url), params, flag, new DownloadIdCallback(this, paramProgressCallback, localResultMessage), timeout);
            waitForResult(localResultMessage, -90);
            if (localResultMessage.getCode() != 0) {
                try {
                    // The original host is reported with the replacement URL only after both
                    // attempts fail. A malformed url makes new URL throw; the exception is printed
                    // and the result is still returned.
                    URL localURLhost = new URL(url);
                    AppUtils.reportHostFailure(localURLhost.getHost(), NetWriter.replaceUrlHost(url));

                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }
        return localResultMessage;
    }

    /**
     * Same two-attempt flow as the overload above, but the TaskListener goes to both requests. The
     * callbacks are DownloadIdCallbackAlt and DownloadIdCallbackAlt2, which take no progress
     * callback.
     */
    public ResultMessage fetchResult(final String url, final String paramForm, boolean flag, final TaskListener taskListener, int timeout) {
        ResultMessage localResultMessage = new ResultMessage(-90);

        fetchAsync(url, paramForm, flag, new DownloadIdCallbackAlt(this, localResultMessage), taskListener, timeout);
        waitForResult(localResultMessage, -90);
        if (localResultMessage.getCode() != 0) {
            localResultMessage.setCode(-90);
            fetchAsync(NetWriter.replaceUrlHost(url), paramForm, flag, new DownloadIdCallbackAlt2(this, localResultMessage), taskListener, timeout);
            waitForResult(localResultMessage, -90);
            if (localResultMessage.getCode() != 0) {
                try {
                    URL localURLhost = new URL(url);
                    AppUtils.reportHostFailure(localURLhost.getHost(), NetWriter.replaceUrlHost(url));

                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }
        return localResultMessage;
    }

    /**
     * Delegates with flag false.
     */
    @Override
    public void fetchAsync(String url, String paramForm, DownloadCallbacks.ResultCallback<Integer> paramResultCallback, int timeout) {
        fetchAsync(url, paramForm, false, paramResultCallback, timeout);
    }

    /**
     * Sends a text request whose outcome reaches callback through the listeners below.
     */
    @Override
    public void fetchAsync(String url, String params, boolean flag,
                  final DownloadCallbacks.ResultCallback<Integer> callback, int timeout) {
        // One builder is shared by TextAccumulator, which appends each text chunk, and
        // CompletionListener, which passes the whole string to onSuccess. A new builder per call
        // keeps requests from mixing text.
        final StringBuilder localStringBuilder = new StringBuilder();

        // TextUtils.isEmpty is true for both null and "", so either throws NullPointerException
        // before the tracker or any listener is touched.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        String requestUrl = UrlHelper.normalize(url);
        RequestTracker.track(requestUrl);
        // The caller's params are extended by AppUtils.appendCommonParams and then formatted; the
        // result replaces params for the request.
        params = StorageUtils.formatParams(AppUtils.appendCommonParams(params));

        ResponseHandler request = new ResponseHandler(getHandler());
        // Connect status 0 reports onConnected; any other status fails with that status as the
        // code.
        request.setListener(new SyncConnectListener(this, callback));
        // 2xx reports onHttpSuccess, 4xx and 5xx report onFailure(-9), and other statuses are only
        // logged.
        request.setListener(new HttpStatusCallback(this, context, requestUrl, callback));
        request.setListener(new TextAccumulator(this, localStringBuilder));
        request.setListener(new CompletionListener(this, callback, localStringBuilder));
        // A non-zero error code goes to the callback. Either way the loader is released and the
        // session finished, as CompletionListener also does.
        request.setListener(new ErrorListener(this, callback));
        // Progress events are ignored on this path.
        request.setListener(new NoOpStatusListener(this));
        // These settings go on the HttpClient singleton rather than on this request, and they are
        // reapplied before each request.
        HttpClient.getInstance().setConnectTimeout(getConnectTimeout());
        HttpClient.getInstance().setRetryCount(getRetryCount());
        // A timeout of 0 or less means the loader's default read timeout is used.
        HttpClient.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        // Headers are built from the original url, not the normalized requestUrl.
        HttpClient.getInstance().request(requestUrl, getRequestMethod(), params, buildHeaders(url), request, context);
    }

    /**
     * Same steps as the text request above, with a parallel set of listeners. QuietStatusCallback
     * logs only unusual statuses, and StringErrorListener releases the loader only for a non-zero
     * error code.
     */
    public void fetchAsync(String url, final String paramForm, boolean flag,
                           final DownloadCallbacks.ResultCallback<Integer> callback, final TaskListener taskListener, int timeout) {
        StringBuilder localStringBuilder = new StringBuilder();

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        String requestUrl = UrlHelper.normalize(url);
        RequestTracker.track(requestUrl);
        // paramForm itself is left unchanged; the formatted copy goes into params.
        String params = StorageUtils.formatParams(AppUtils.appendCommonParams(paramForm));

        ResponseHandler request = new ResponseHandler(getHandler());
        request.setListener(new BytesConnectListener(this, callback));
        request.setListener(new QuietStatusCallback(this, context, requestUrl, callback));
        request.setListener(new StringAccumulator(this, localStringBuilder));
        request.setListener(new StringCompletionListener(this, callback, localStringBuilder));
        request.setListener(new StringErrorListener(this, callback));
        request.setListener(new SilentStatusListener(this));
        HttpClient.getInstance().setConnectTimeout(getConnectTimeout());
        HttpClient.getInstance().setRetryCount(getRetryCount());
        HttpClient.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        HttpClient.getInstance().request(requestUrl, getRequestMethod(), params, buildHeaders(url), request, context);
    }

    @Override
    public byte[] fetchBytes(String url, int timeout) {
        return fetchBytes(url, timeout, null);
    }

    /**
     * Both attempts' callbacks copy into the same ResponseBytes, and only on success. The returned
     * array is therefore the successful body or, when both attempts fail, whatever a fresh
     * ResponseBytes holds.
     */
    public byte[] fetchBytes(String url, int timeout, DownloadCallbacks.ProgressCallback paramProgressCallback) {
        ResponseBytes localResponseBytes = new ResponseBytes();
        ResultMessage localResultMessage = new ResultMessage(-90);

        fetchBytesAsync(url, new BytesResultCallback2(this, paramProgressCallback, localResponseBytes, localResultMessage), timeout);
        waitForResult(localResultMessage, -90);
        if (localResultMessage.getCode() != 0) {
            localResultMessage.setCode(-90);
            fetchBytesAsync(NetWriter.replaceUrlHost(url), new SessionBytesCallback(this, paramProgressCallback, localResponseBytes, localResultMessage), timeout);
            waitForResult(localResultMessage, -90);
            if (localResultMessage.getCode() != 0) {
                try {
                    URL localURLhost = new URL(url);
                    AppUtils.reportHostFailure(localURLhost.getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }
        return localResponseBytes.getBytes();
    }

    /**
     * Byte requests pass a ResponseBytes where text requests pass form params, and
     * DownloadCompleteListener receives the same object along with the chunk builder. An empty URL
     * still throws, but an exception from issuing the request is printed rather than thrown to the
     * caller.
     */
    @Override
    public void fetchBytesAsync(String url, DownloadCallbacks.ResultCallback<? super ResponseBytes> callback, int timeout) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        String requestUrl = UrlHelper.normalize(url);
        // Logged at info level here, unlike the text requests.
        AppLog.info("url: " + requestUrl);
        RequestTracker.track(requestUrl);

        ResponseBytes localResponseBytes = new ResponseBytes();
        StringBuilder localStringBuilder = new StringBuilder();
        ResponseHandler request = new ResponseHandler(getHandler());
        request.setListener(new StringConnectListener(this, callback));
        request.setListener(new DownloadStatusHandler(this, context, requestUrl, callback));
        request.setListener(new ChunkAppender(this, localStringBuilder));
        request.setListener(new DownloadCompleteListener(this, callback, localResponseBytes, localStringBuilder));
        request.setListener(new DownloadErrorListener(this, callback));
        request.setListener(new EmptyProgressListener(this));
        HttpClient.getInstance().setConnectTimeout(getConnectTimeout());
        HttpClient.getInstance().setRetryCount(getRetryCount());
        HttpClient.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        try {
            HttpClient.getInstance().request(requestUrl, getRequestMethod(), localResponseBytes, buildHeaders(url), request, context);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Passes paramForm in the argument slot where the other requests pass getRequestMethod(). The
     * form gets neither common parameters nor formatting.
     */
    public void postAsync(String url, String paramForm, DownloadCallbacks.ResultCallback<ResponseBytes> callback, int timeout) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        String requestUrl = UrlHelper.normalize(url);
        AppLog.info("url: " + requestUrl);
        RequestTracker.track(requestUrl);

        ResponseBytes localResponseBytes = new ResponseBytes();
        StringBuilder localStringBuilder = new StringBuilder();
        ResponseHandler request = new ResponseHandler(getHandler());
        request.setListener(new ConnectListener2(this, callback));
        request.setListener(new DownloadStatusHandlerAlt(this, context, requestUrl, callback));
        request.setListener(new ChunkAppenderAlt(this, localStringBuilder));
        request.setListener(new DownloadCompleteListenerAlt(this, callback, localResponseBytes, localStringBuilder));
        request.setListener(new DownloadErrorListenerAlt(this, callback));
        request.setListener(new EmptyProgressListenerAlt(this));
        HttpClient.getInstance().setConnectTimeout(getConnectTimeout());
        HttpClient.getInstance().setRetryCount(getRetryCount());
        HttpClient.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);
        HttpClient.getInstance().request(requestUrl, paramForm, localResponseBytes, buildHeaders(url), request, context);
    }

    /**
     * Byte request tied to a TaskListener: the listeners report completion, errors, progress and
     * connection to it. The session id returned by request is passed to onTaskCreated together
     * with the handler.
     */
    public void fetchAsync(String url, String paramForm, DownloadCallbacks.ResultCallback<ResponseBytes> callback, final TaskListener taskListener, int timeout) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        String requestUrl = UrlHelper.normalize(url);
        AppLog.info("url: " + requestUrl);
        RequestTracker.track(requestUrl);

        ResponseBytes localResponseBytes = new ResponseBytes();
        StringBuilder localStringBuilder = new StringBuilder();
        ResponseHandler request = new ResponseHandler(getHandler());
        request.setListener(new ConnectListenerAlt(this, callback));
        request.setListener(new TracingDownloadStatusHandler(this, context, requestUrl, callback));
        request.setListener(new ChunkAppenderAlt2(this, localStringBuilder));
        request.setListener(new DownloadCompleteWithTask(this, taskListener, callback, localResponseBytes, localStringBuilder));
        request.setListener(new DownloadErrorWithTask(this, taskListener, callback));
        request.setListener(new DownloadProgressWithTask(this, taskListener));
        request.setListener(new DownloadConnectWithTask(this, callback, taskListener));
        HttpClient.getInstance().setConnectTimeout(getConnectTimeout());
        HttpClient.getInstance().setRetryCount(getRetryCount());
        HttpClient.getInstance().setReadTimeout(timeout <= 0 ? getReadTimeout() : timeout);

        int i = HttpClient.getInstance().request(requestUrl, paramForm, localResponseBytes, buildHeaders(url), request, context);
        // A null TaskListener skips this notice; the listeners above receive the same null.
        if (taskListener != null) {
            taskListener.onTaskCreated(i, request);
        }
    }

    /**
     * Defaults the charset to UTF-8.
     */
    @Override
    public String fetchText(String url, int timeout) {
        return fetchText(url, "UTF-8", timeout);
    }

    @Override
    public String fetchText(String url, String charset, int timeout) {
        return fetchText(url, charset, timeout, null);
    }

    /**
     * Blocking text download built on fetchTextAsync, retried once on the replacement host. Both
     * attempts' callbacks share the builder, and its contents are returned without checking the
     * final code.
     */
    public String fetchText(String url, String charset, int timeout, DownloadCallbacks.ProgressCallback paramProgressCallback) {
        StringBuilder localStringBuilder = new StringBuilder();
        ResultMessage localResultMessage = new ResultMessage(-90);
        fetchTextAsync(url, charset, new StringDownloadCallback(this, paramProgressCallback, localStringBuilder, localResultMessage), timeout);
        waitForResult(localResultMessage, -90);
        if (localResultMessage.getCode() != 0) {
            localResultMessage.setCode(-90);
            fetchTextAsync(NetWriter.replaceUrlHost(url), charset, new StringDownloadCallbackAlt(this, paramProgressCallback, localStringBuilder, localResultMessage), timeout);
            waitForResult(localResultMessage, -90);
            if (localResultMessage.getCode() != 0) {
                try {
                    URL localURLhost = new URL(url);
                    AppUtils.reportHostFailure(localURLhost.getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }
        return localStringBuilder.toString();
    }

    /**
     * Same UTF-8 default as fetchText.
     */
    @Override
    public void fetchTextAsync(String url, DownloadCallbacks.ResultCallback<String> paramResultCallback, int timeout) {
        fetchTextAsync(url, "UTF-8", paramResultCallback, timeout);
    }

    /**
     * Text arrives as bytes: TextDownloadCallback wraps the caller's callback and receives the
     * byte result along with the charset to use.
     */
    @Override
    public void fetchTextAsync(String url, String charset, DownloadCallbacks.ResultCallback<String> paramResultCallback, int timeout) {
        fetchBytesAsync(url, new TextDownloadCallback(this, charset, paramResultCallback), timeout);
    }

    @Override
    public InputStream fetchStream(String url, int timeout) {
        return fetchStream(url, timeout, null);
    }

    /**
     * Reads the whole body into memory through fetchBytes and wraps it. A null array gives null
     * instead of a stream.
     */
    public InputStream fetchStream(String url, int timeout, DownloadCallbacks.ProgressCallback paramProgressCallback) {
        byte[] arrayOfByte = fetchBytes(url, timeout, paramProgressCallback);
        if (arrayOfByte != null) {
            return new BufferedInputStream(new ByteArrayInputStream(arrayOfByte));
        }
        return null;
    }

    /**
     * Uses the byte download, with StreamDownloadCallback adapting its result for a callback that
     * expects an InputStream.
     */
    @Override
    public void fetchStreamAsync(String url, DownloadCallbacks.ResultCallback<InputStream> paramResultCallback, int timeout) {
        fetchBytesAsync(url, new StreamDownloadCallback(this, paramResultCallback), timeout);
    }

    @Override
    public Document fetchDocument(String url, int timeout) {
        return fetchDocument(url, timeout, null);
    }

    /**
     * The body is fully downloaded and buffered before parseDocument sees it, and a null stream
     * from fetchStream is passed through as is.
     */
    public Document fetchDocument(String url, int timeout, DownloadCallbacks.ProgressCallback paramProgressCallback) {
        return parseDocument(fetchStream(url, timeout, paramProgressCallback));
    }

    /**
     * Same byte download, with XmlDownloadCallback adapting the result into a Document.
     */
    @Override
    public void fetchDocumentAsync(String url, DownloadCallbacks.ResultCallback<Document> paramResultCallback, int timeout) throws Exception {
        fetchBytesAsync(url, new XmlDownloadCallback(this, paramResultCallback), timeout);
    }
}
