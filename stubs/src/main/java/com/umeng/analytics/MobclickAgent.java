// Stand-in for the analytics service (com.umeng.analytics): there is no service to send events
// to, so they are dropped, and no online parameter is ever served.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }

    /** The online parameter of that name: the service is not reachable, so there is none. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
