/*
 * Forwards to HttpSender's GET fetchStream with -1, as requestUpdate does. It blocks on the
 * network, so call it off the main thread; closing the stream is left to the caller.
 */
package com.tormelin.util.net;

import android.content.Context;

import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;

import java.io.InputStream;

/** Opens the body of a url as a stream. */
public class StreamOpener {

    /** The body, or null when the request failed. */
    public static InputStream openStream(Context context, String url) {
        return HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchStream(url, -1);
    }
}
