/*
 * Abstract base of the HTTP library's status listeners, holding the request's context and url for
 * subclasses, which supply onHttpStatus.
 */
package com.tormelin.download;

import android.content.Context;

import com.net.http.core.listener.HttpStatusListener;

/** Hears the HTTP status of a request to url, made for context. */
abstract class HttpTextRequest implements HttpStatusListener {
    protected final Context context;
    protected final String url;

    HttpTextRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }
}
