package com.tormelin.netprotocol.netreader;

/**
 * Builds the requests to the content server.
 */
public class NetWriter {

    /** The content server's address: the start and the tests point it at the stand-in server. */
    public static String serverHost = "http://127.0.0.1:8800";

    /** The server's second address, tried once when a request to the first one fails. */
    public static String backupHost = "http://127.0.0.1:8800";

    /** The url with the server's address swapped for the second one; other urls stay as they are. */
    public static String replaceUrlHost(String url) {
        if (url != null && url.startsWith(serverHost)) {
            return backupHost + url.substring(serverHost.length());
        }
        return url;
    }
}
