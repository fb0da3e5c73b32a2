package com.tormelin.common;

/** Url helpers. */
public class UrlHelper {

    /** The url trimmed, with its spaces escaped and "http://" when it names no scheme. */
    public static String normalize(String url) {
        String result = url.trim().replace(" ", "%20");
        return result.contains("://") ? result : "http://" + result;
    }
}
