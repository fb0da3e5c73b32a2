/*
 * Cleans raw url strings and turns server paths into full urls before NetWriter adds its
 * parameters.
 */
package com.tormelin.common;

import com.tormelin.netprotocol.netreader.NetWriter;

/** Url helpers. */
public class UrlHelper {

    /** The url trimmed, with its spaces escaped and "http://" when it names no scheme. */
    public static String normalize(String url) {
        String result = url.trim().replace(" ", "%20");
        return result.contains("://") ? result : "http://" + result;
    }

    /**
     * The url of a web page with the common parameters added; a url that is a path ("/...") is a
     * page of the content server.
     */
    public static String buildUrl(String url) {
        // "/book?id=1" becomes serverHost + "/book?id=1" and passes true because it holds a '?'.
        String full = url.startsWith("/") ? NetWriter.serverHost + url : url;
        return NetWriter.addBaseParatoUrl(full, full.contains("?"));
    }
}
