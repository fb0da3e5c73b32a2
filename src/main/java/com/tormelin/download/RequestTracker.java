/*
 * Writes each url to the debug log, after the text "request: ".
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;

/** Logs each request that the loader sends. */
class RequestTracker {
    static void track(String url) {
        AppLog.debug("request: " + url);
    }
}
