/*
 * Appends every text chunk of a request to a builder shared with CompletionListener, which hands
 * the joined text to the callback once the request completes.
 */
package com.tormelin.download;

import com.netlib.http.client.ResponseHandler;

class TextAccumulator
        implements ResponseHandler.OnTextListener {
    final HttpLoader downloader;
    private final StringBuilder builder;

    TextAccumulator(HttpLoader downloader, StringBuilder paramStringBuilder) {
        this.downloader = downloader;
        this.builder = paramStringBuilder;
    }

    @Override
    public void onText(int sessionId, String text) {
        this.builder.append(text);
    }
}
