/*
 * Turns the profile page's bind and unbind messages into calls on the activity. A message's what
 * field chooses which activity method runs.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes the profile page's messages of the phone-reading service: BIND_CM_PHONE opens its page that
 * binds the phone number, UNBIND_CM_PHONE the one that unbinds it.
 */
class UserEditHandler extends Handler {

    static final int BIND_CM_PHONE = 1;
    static final int UNBIND_CM_PHONE = 2;

    private final UserEditActivity activity;

    UserEditHandler(UserEditActivity activity) {
        // Bound to the main looper, so bindCmPhone and unbindCmPhone run on the UI thread
        // whichever thread sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what value other than the two constants is ignored.
        if (msg.what == BIND_CM_PHONE) {
            activity.bindCmPhone();
        } else if (msg.what == UNBIND_CM_PHONE) {
            activity.unbindCmPhone();
        }
    }
}
