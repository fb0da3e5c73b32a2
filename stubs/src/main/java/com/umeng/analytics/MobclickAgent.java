// Stand-in for the analytics service (com.umeng.analytics): there is no service to send events
// to, so they are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }
}
