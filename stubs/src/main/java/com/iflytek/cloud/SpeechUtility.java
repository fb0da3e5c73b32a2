// Stand-in for the speech service's entry point (com.iflytek.cloud); the service can't be had
// here. createUtility keeps the given parameters; no engine is behind it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    /** Whether the speech service's app is installed: there is none here. */
    public boolean checkServiceInstalled() {
        return false;
    }

    /** Where the service's app can be downloaded: nowhere here, so "". */
    public String getComponentUrl() {
        return "";
    }
}
