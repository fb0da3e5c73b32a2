/*
 * Two static fields shared by every screen hold the page being timed and when it came to the
 * front. onPageShown starts the clock, and onPageLeave reports the duration only when the leaving
 * page is the one last shown. Either way onPageLeave resets the state, so a second leave reports
 * nothing.
 */
package com.tormelin;

import android.app.Activity;
import android.os.SystemClock;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics: reports each screen's visits to the analytics service, with how long the
 * screen was in front.
 */
public class PageStatistics {
    private static String currentPage;
    private static long shownAt;

    /** The screen is starting: its visit is reported to the analytics service. */
    public static void onPageStart(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
        MobclickAgent.onResume(activity);
    }

    /** The screen is in front: the time it stays there is counted from now. */
    public static void onPageShown(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
        shownAt = SystemClock.elapsedRealtime();
    }

    /** The screen is leaving: reports how many seconds it was shown. */
    public static void onPageLeave(Activity activity) {
        String page = activity.getClass().getSimpleName();
        if (page.equals(currentPage) && shownAt > 0) {
            // Elapsed real time keeps counting through deep sleep and is unaffected by clock
            // changes. For example, shown at 10,000 ms and left at 73,500 ms gives 63,500 / 1000 =
            // 63 seconds, sent as "ReaderActivity:63".
            long seconds = (SystemClock.elapsedRealtime() - shownAt) / 1000;
            MobclickAgent.onEvent(activity, "page_duration", page + ":" + seconds);
        }
        shownAt = 0;
        currentPage = null;
    }
}
