package com.tormelin.download;

import com.tormelin.changdulib.util.AppLog;

/** Warns of a download url that HTTP can't fetch. */
class UrlChecker {
    static void check(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            AppLog.info("not an http url: " + url);
        }
    }
}
