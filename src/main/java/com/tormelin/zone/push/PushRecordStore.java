/*
 * Reads each book's push state from the "push_record" preferences, keyed by the update URL. It
 * only reads and never writes. A null URL is answered as not blocked and with no record, without
 * touching the preferences.
 */
package com.tormelin.zone.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.record.BookRecord;

/**
 * The update pushes that came for followed books, by the book's update URL: how many new chapters
 * were pushed, and whether the user blocked pushes for the book. The push messages fill it
 * ("count:URL", "blocked:URL" in the "push_record" preferences).
 */
public class PushRecordStore {

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("push_record", Context.MODE_PRIVATE);
    }

    /** Whether the user turned off update pushes for the book at the URL. */
    public static boolean isBlocked(String url) {
        return url != null && prefs().getBoolean("blocked:" + url, false);
    }

    /** The pushed update of the book at the URL (type 5), or null when none came. */
    public static BookRecord getRecord(String url) {
        // contains is checked first because getInt's default of 0 can't be told apart from a
        // stored count of 0. A stored 0 gives a record with count 0, while a missing key gives
        // null.
        if (url == null || !prefs().contains("count:" + url)) {
            return null;
        }
        return new BookRecord(5, url, prefs().getInt("count:" + url, 0));
    }
}
