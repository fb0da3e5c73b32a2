// TEMPORARY until issue 3 lands
package com.tormelin.download;

/**
 * The download layer's callback types; here only the request method.
 */
public class DownloadCallbacks {
    public enum RequestMethod { get, post }
}
