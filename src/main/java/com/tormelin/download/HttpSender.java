// TEMPORARY until issue 3 lands
package com.tormelin.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request and gives the answer's body as a stream.
 */
public class HttpSender {

    private final DownloadCallbacks.RequestMethod method;

    private HttpSender(DownloadCallbacks.RequestMethod method) {
        this.method = method;
    }

    public static HttpSender create(DownloadCallbacks.RequestMethod method) {
        return new HttpSender(method);
    }

    /** The answer's body, or null when the server answers with an error status. */
    public InputStream requestStream(String url, int timeout) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method.name().toUpperCase());
        if (timeout > 0) {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
        }
        return c.getResponseCode() / 100 == 2 ? c.getInputStream() : null;
    }
}
