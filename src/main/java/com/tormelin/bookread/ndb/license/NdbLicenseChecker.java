/*
 * Every check shows the license_refused toast and, when a callback is given, reports false to it
 * at once on the calling thread. No caller ever receives true.
 */
package com.tormelin.bookread.ndb.license;

import android.app.Activity;
import android.widget.Toast;

import com.jiasoft.novelking.R;

/**
 * The licence check an NDB book must pass before it is opened. The licence server is not to be
 * had: the check stays in force and always refuses.
 */
public class NdbLicenseChecker {

    /** Told whether the book may be opened. */
    public interface Callback {
        void onLicenseChecked(boolean licensed);
    }

    /**
     * The activity is used only as the toast's context. A null callback is allowed and gets only
     * the toast.
     */
    public static void check(Activity activity, Callback callback) {
        Toast.makeText(activity, R.string.license_refused, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onLicenseChecked(false);
        }
    }
}
