/*
 * Passes phone state broadcasts on to a single callback.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** Tells the reader when a phone call starts and ends, so that reading aloud can pause for it. */
public class ReadPhoneReceiver extends BroadcastReceiver {

    /** Told of each change: true while a call rings or is taken, false when the line is idle. */
    public interface Callback {
        void onCallStateChanged(boolean inCall);
    }

    /**
     * Until a callback is set, every broadcast is ignored.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (callback != null && state != null) {
            // Any state other than idle, such as ringing or off the hook, is reported as true.
            callback.onCallStateChanged(!TelephonyManager.EXTRA_STATE_IDLE.equals(state));
        }
    }
}
