/*
 * Appends each data chunk from a file download session to the StringBuilder that
 * SyncFinishListener passes to onSuccess.
 */
package com.tormelin.download;

class SyncBodyAppender implements com.network.http.core.HttpSession.OnDataListener {

    private final StringBuilder body;

    SyncBodyAppender(HttpGetDownloader downloader, StringBuilder body) {
        this.body = body;
    }

    @Override
    public void onData(int resultCode, String result) {
        body.append(result);
    }

}
