package com.tormelin.common.stat;

import com.tormelin.ApplicationInit;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts the reader's actions by number (30 previous page, 31 next page, 33 jump, 36 contents)
 * in the analytics service.
 */
public class StatHelper {

    public static void onEvent(int eventId, int value) {
        if (ApplicationInit.appContext != null) {
            MobclickAgent.onEvent(ApplicationInit.appContext, String.valueOf(eventId),
                    String.valueOf(value));
        }
    }
}
