/*
 * Passes a successful sign-in on to the activity's viewer handler as message 1; when signedIn is
 * false, nothing happens.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.ndb.login.LoginHelper;

/** Signed in from the reader: the book is opened again with the account (message 1). */
class LoginResultCallback implements LoginHelper.Callback {
    final TextViewerActivity activity;

    LoginResultCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(boolean signedIn) {
        if (signedIn) {
            activity.viewerHandler.sendEmptyMessage(1);
        }
    }
}
