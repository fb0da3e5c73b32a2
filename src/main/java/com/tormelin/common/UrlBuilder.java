/*
 * Joins query strings onto the content server's host, and passes urls to NetWriter with a flag
 * telling whether they already hold a '?'.
 */
package com.tormelin.common;

import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Builds the content server's urls.
 */
public class UrlBuilder {

    /** A url on the content server from a query string such as "&mt=4&pi=1". */
    public static String build(String query) {
        // A leading '&' is dropped: "&mt=4&pi=1" gives serverHost + "/?mt=4&pi=1".
        return NetWriter.serverHost + "/?" + (query.startsWith("&") ? query.substring(1) : query);
    }

    /** The url with the common signed parameters added. */
    public static String buildUrl(String url) {
        return url == null ? null : NetWriter.addBaseParatoUrl(url, url.contains("?"));
    }
}
