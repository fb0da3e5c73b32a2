/*
 * Appends each data chunk from the HTTP session to a shared StringBuilder that
 * ByteCompleteListener later reports as the body.
 */
package com.tormelin.download;

class AsyncBodyAppender implements com.network.http.core.HttpSession.OnDataListener {

    private final StringBuilder body;

    AsyncBodyAppender(HttpGetDownloader downloader, StringBuilder body) {
        this.body = body;
    }

    @Override
    public void onData(int resultCode, String result) {
        body.append(result);
    }

}
