/*
 * Appends each text chunk to a builder that HttpLoader also hands to StringCompletionListener, so
 * the completed request reports the full text in arrival order.
 */
package com.tormelin.download;

import com.netlib.http.client.ResponseHandler;

class StringAccumulator
        implements ResponseHandler.OnTextListener {
    final HttpLoader loader;
    private final StringBuilder builder;

    StringAccumulator(HttpLoader loader, StringBuilder paramStringBuilder) {
        this.loader = loader;
        this.builder = paramStringBuilder;
    }

    @Override
    public void onText(int sessionId, String text) {
        this.builder.append(text);
    }
}
