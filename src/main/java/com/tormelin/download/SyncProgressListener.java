/*
 * Forwards the progress value from a file download session to the callback's onProgress, if a
 * callback was given.
 */
package com.tormelin.download;

import com.tormelin.download.DownloadUtils.ResultCallback;

class SyncProgressListener implements com.network.http.core.HttpSession.OnProgressListener {

    private final ResultCallback listener;

    SyncProgressListener(HttpGetDownloader downloader, ResultCallback listener) {
        this.listener = listener;
    }

    // 进度回调
    @Override
    public void onProgress(int resultCode, int writeBytes) {
        if (listener != null) {
            listener.onProgress(writeBytes);
        }
    }

}
