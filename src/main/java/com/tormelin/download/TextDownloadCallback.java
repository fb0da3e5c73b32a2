/*
 * Decodes a finished request's bytes into text and hands the text to the wrapped callback. A null
 * or empty charset name means UTF-8. Failures pass through unchanged.
 */
package com.tormelin.download;

import android.text.TextUtils;

import com.tormelin.changdulib.util.AppLog;
import com.net.http.core.HttpRequest;

class TextDownloadCallback
        extends DownloadCallbacks.ResultCallback<HttpRequest> {
    final HttpLoader owner;

    TextDownloadCallback(final HttpLoader httpLoader, final String charsetName, final DownloadCallbacks.ResultCallback callback) {
        owner = httpLoader;
        this.charsetName = charsetName;
        this.callback = callback;
    }

    private final String charsetName;
    private final DownloadCallbacks.ResultCallback callback;

    @Override
    public void onSuccess(HttpRequest request, String resultMessage) {
        // Expects a non-null request; only the byte array may be null.
        byte[] bytes = request.getData();
        String text = null;

        if (bytes != null) {
            try {
                // For example, a charset name of null or "" decodes as UTF-8, while an unknown
                // name such as "x" throws, is logged and leaves text null.
                text = new String(bytes, TextUtils.isEmpty(charsetName) ? "UTF-8" : charsetName);
            }
            catch (Exception exception) {
                AppLog.error(exception);
            }
        }

        if (callback != null) {
            // Success is reported even when the data was null or decoding failed; in both cases
            // text is null.
            callback.onSuccess(text, resultMessage);
        }
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        if (callback != null) {
            // The code and exception are forwarded unchanged, and a null callback drops them.
            callback.onFailure(errorCode, exception);
        }
    }
}
