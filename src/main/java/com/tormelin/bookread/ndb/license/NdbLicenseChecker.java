package com.tormelin.bookread.ndb.license;

import android.app.Activity;

/**
 * The licence check of NDB books. The licence server can't be had: the check stays in force and
 * always refuses.
 */
public class NdbLicenseChecker {

    /** Told whether the book may be opened. */
    public interface Callback {
        void onChecked(boolean licensed);
    }

    public static void check(Activity activity, Callback callback) {
        if (callback != null) {
            callback.onChecked(false);
        }
    }
}
