/*
 * Ends a file download session. A finish value of 0 reports success with status 0 and the
 * collected body text, and any other value is reported as an error code. The request is then
 * finished and the session released.
 */
package com.tormelin.download;

import com.tormelin.download.DownloadUtils.ResultCallback;

class SyncFinishListener implements com.network.http.core.HttpSession.OnFinishListener {

    private final HttpGetDownloader downloader;
    private final ResultCallback listener;
    private final StringBuilder body;

    SyncFinishListener(HttpGetDownloader downloader, ResultCallback listener, StringBuilder body) {
        this.downloader = downloader;
        this.listener = listener;
        this.body = body;
    }

    @Override
    public void onFinish(int resultCode, int writeBytes) {

        if (listener != null) {
            if (writeBytes == 0) {
                // DownloadStatusCallback stores this 0 as the result code, which downloadSync
                // reads as success.
                listener.onSuccess(Integer.valueOf(0), body.toString());
            } else {
                listener.onError(writeBytes, null);
            }
        }
        downloader.finishRequest();
        DownloadUtils.releaseSession(resultCode);
    }

}
