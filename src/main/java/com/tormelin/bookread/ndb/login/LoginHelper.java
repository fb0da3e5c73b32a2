/*
 * Every showLogin call shows the login_not_available toast and, if a callback is given, reports
 * false to it before returning. No path through this code reports a signed-in user.
 */
package com.tormelin.bookread.ndb.login;

import android.app.Activity;
import android.widget.Toast;

import com.jiasoft.novelking.R;

/**
 * Signs the user in before an NDB book's notes are shared. The sign-in service is not rebuilt:
 * this stand-in says that signing in is not available and answers not signed in.
 */
public class LoginHelper {

    /** Told how signing in ended. */
    public interface Callback {
        void onLoginResult(boolean signedIn);
    }

    /**
     * The activity serves only as the toast's context. A null callback is skipped.
     */
    public static void showLogin(Activity activity, Callback callback) {
        Toast.makeText(activity, R.string.login_not_available, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onLoginResult(false);
        }
    }
}
