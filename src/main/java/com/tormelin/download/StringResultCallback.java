/*
 * Collects the first attempt of the synchronous fetchString. It relays onStart to the optional
 * progress callback and appends decoded text to the StringBuilder that fetchString returns. It
 * writes 0 on success or -9 on error into the ResultMessage checked after waitResult.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadUtils.ProgressCallback;
import com.tormelin.download.DownloadUtils.ResultCallback;

class StringResultCallback extends ResultCallback<String> {

    private final ProgressCallback listener;

    private final StringBuilder body;

    private final ResultMessage result;

    StringResultCallback(HttpGetDownloader downloader, ProgressCallback listener, StringBuilder body,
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
        body.append(data);
        result.setCode(0);
    }

    @Override
    public void onError(int resultCode, Exception e) {
        // -9 makes fetchString retry through StringFallbackCallback.
        result.setCode(-9);
    }
}
