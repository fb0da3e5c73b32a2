/*
 * Closes a byte fetch session when the library reports the finish. On success the shared
 * ByteResponse and the text gathered by AsyncBodyAppender go to the caller; otherwise the finish
 * value goes out as an error code. The request is then finished and the session released.
 */
package com.tormelin.download;

import com.tormelin.download.DownloadUtils.ResultCallback;
import com.network.http.core.ByteResponse;

class ByteCompleteListener implements com.network.http.core.HttpSession.OnFinishListener {
    private final HttpGetDownloader downloader;

    private final ResultCallback listener;

    private final ByteResponse response;

    private final StringBuilder body;

    ByteCompleteListener(HttpGetDownloader downloader, ResultCallback listener, ByteResponse response,
        StringBuilder body) {
        this.downloader = downloader;
        this.listener = listener;
        this.response = response;
        this.body = body;
    }

    @Override
    public void onFinish(int resultCode, int writeBytes) {
        if (listener != null) {
            // A writeBytes of 0 is treated as success; any other value is passed to onError as the
            // error code.
            if (writeBytes == 0) {
                listener.onSuccess(response, body.toString());
            } else {
                listener.onError(writeBytes, null);
            }
        }
        downloader.finishRequest();
        DownloadUtils.releaseSession(resultCode);
    }
}
