// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the analytics service
// can't be had here, so events and page visits are only written to the log, and no online
// parameter is ever served.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** The online parameter of that name: the service is not reachable, so there is none. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
