/*
 * Records the outcome of the first file download in HttpGetDownloader.downloadSync. onStart goes
 * on to the optional progress callback. Success stores the given status code and the text passed
 * as urlAfter, and an error stores -9 in the shared ResultMessage.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadUtils.ProgressCallback;
import com.tormelin.download.DownloadUtils.ResultCallback;

class DownloadStatusCallback extends ResultCallback<Integer> {

    private final ProgressCallback listener;

    private final ResultMessage result;

    DownloadStatusCallback(HttpGetDownloader downloader, ProgressCallback listener, ResultMessage result) {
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
        // SyncFinishListener passes 0 here, so a finished download leaves code 0.
        result.setCode(data);
        result.setMessage(urlAfter);
    }

    @Override
    public void onError(int resultCode, Exception e) {
        result.setCode(-9);
    }
}
