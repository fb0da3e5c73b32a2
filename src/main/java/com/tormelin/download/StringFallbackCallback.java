/*
 * Collects the second, host-replaced attempt of the synchronous fetchString. onStart is relayed to
 * the optional progress callback, and decoded text is appended to the shared StringBuilder that
 * fetchString returns. The shared ResultMessage gets 0 on success or -9 on error.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadUtils.ProgressCallback;
import com.tormelin.download.DownloadUtils.ResultCallback;

class StringFallbackCallback extends ResultCallback<String> {

    private final ProgressCallback listener;

    private final StringBuilder body;

    private final ResultMessage result;

    StringFallbackCallback(HttpGetDownloader downloader, ProgressCallback listener, StringBuilder body,
        ResultMessage result) {
        this.listener = listener;
        this.body = body;
        this.result = result;
    }

    @Override
    public void onStart(int sessionId) {
        super.onStart(sessionId);
        if (listener != null) {
            listener.onStart(sessionId);
        }
    }

    @Override
    public void onSuccess(String data, String urlAfter) {
        // Appends rather than replaces, so text from an earlier call stays in the builder.
        body.append(data);
        result.setCode(0);
    }

    @Override
    public void onError(int resultCode, Exception e) {
        result.setCode(-9);
    }
}
