/*
 * Adapts a byte fetch result into an XML Document for the caller's callback. The received bytes
 * are wrapped in a buffered in-memory stream and parsed with parseDocument, and errors are
 * forwarded unchanged.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;
import com.network.http.core.ByteResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

class DocumentCallback extends ResultCallback<ByteResponse> {
    private final ResultCallback listener;

    DocumentCallback(HttpGetDownloader downloader, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
    }

    @Override
    public void onSuccess(ByteResponse data, String urlAfter) {
        byte[] bytes = data.getBytes();
        // When the response has no bytes, the caller's callback gets neither success nor error.
        if (bytes != null) {
            BufferedInputStream httpInputStream = new BufferedInputStream(new ByteArrayInputStream(bytes));
            if (httpInputStream != null) {
                Document doc = null;
                try {
                    doc = HttpGetDownloader.parseDocument(httpInputStream);
                } catch (Throwable e) {
                    AppLog.error(e);
                }

                listener.onSuccess(doc, urlAfter);
            }
        }
    }

    @Override
    public void onError(int resultCode, Exception e) {
        listener.onError(resultCode, e);
    }
}
