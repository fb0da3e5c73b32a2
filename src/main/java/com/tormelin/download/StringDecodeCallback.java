/*
 * Decodes a byte fetch result into a String with the configured charset and passes it to the
 * caller's callback; errors pass through unchanged.
 */
package com.tormelin.download;

import android.text.TextUtils;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.download.DownloadUtils.ResultCallback;
import com.network.http.core.ByteResponse;

class StringDecodeCallback extends ResultCallback<ByteResponse> {
    private final ResultCallback listener;

    private final String charset;

    StringDecodeCallback(HttpGetDownloader downloader, String charset, ResultCallback listener) {
        this.charset = charset;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ByteResponse data, String urlAfter) {

        byte[] bytes = data.getBytes();
        String body = null;
        if (bytes != null) {
            try {

                // A null or empty charset falls back to UTF-8. An unsupported charset name throws,
                // is logged, and leaves body null.
                body = new String(bytes, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
            } catch (Exception e) {
                AppLog.error(e);
            }

        }

        // The listener gets onSuccess even when body is null, e.g. when the response had no bytes
        // or decoding failed.
        if (listener != null) {
            listener.onSuccess(body, urlAfter);
        }

    }

    @Override
    public void onError(int resultCode, Exception e) {
        if (listener != null) {
            listener.onError(resultCode, e);
        }
    }
}
