/*
 * Records the retried file download in downloadSync, made after the host has been replaced.
 * onStart goes to the optional progress callback. Success stores the given code and the text
 * passed as urlAfter in the shared ResultMessage, and an error stores -9.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadUtils.ProgressCallback;
import com.tormelin.download.DownloadUtils.ResultCallback;

class StringStatusCallback extends ResultCallback<Integer> {

    private final ProgressCallback listener;

    private final ResultMessage result;

    StringStatusCallback(HttpGetDownloader downloader, ProgressCallback listener, ResultMessage result) {
        this.listener = listener;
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
    public void onSuccess(Integer data, String urlAfter) {
        result.setCode(data);
        result.setMessage(urlAfter);
    }

    @Override
    public void onError(int resultCode, Exception e) {
        result.setCode(-9);
    }
}
