/*
 * Parses a finished request's bytes into an XML DOM Document with HttpLoader.parseDocument and
 * passes the document to the wrapped callback; failures pass straight through.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;

import com.tormelin.changdulib.util.AppLog;
import com.net.http.core.HttpRequest;

class XmlDownloadCallback
        extends DownloadCallbacks.ResultCallback<HttpRequest> {
    final HttpLoader owner;

    XmlDownloadCallback(final HttpLoader httpLoader, final DownloadCallbacks.ResultCallback callback) {
        owner = httpLoader;
        this.callback = callback;
    }

    private final DownloadCallbacks.ResultCallback callback;

    @Override
    public void onProgress(int progress) {
        // Only base handling runs; progress is not forwarded to the wrapped callback.
        super.onProgress(progress);
    }

    @Override
    public void onSuccess(HttpRequest request, String resultMessage) {
        InputStream stream = null;
        Document document = null;
        // Expects a non-null request; only the byte array may be null.
        byte[] bytes = request.getData();

        if (bytes != null) {
            stream = new BufferedInputStream(new ByteArrayInputStream(bytes));

            if (stream != null) {
                try {
                    document = HttpLoader.parseDocument(stream);
                }
                catch (Throwable e) {
                    AppLog.error(e);
                }
            }
        }
        // Called even with no data or after a parse failure, with a null document; callback is
        // not null-checked here.
        callback.onSuccess(document, resultMessage);
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        // The code and exception are forwarded unchanged.
        callback.onFailure(errorCode, exception);
    }
}
