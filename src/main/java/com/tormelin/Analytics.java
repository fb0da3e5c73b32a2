package com.tormelin;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** The app's usage events, handed to the analytics service. */
public class Analytics {

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
