/*
 * Forwards an event id and its label straight to MobclickAgent.onEvent with the caller's context,
 * adding nothing.
 */
package com.tormelin;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the user's actions to the analytics service.
 */
public class EventTracker {

    public static void trackEventWithValue(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
