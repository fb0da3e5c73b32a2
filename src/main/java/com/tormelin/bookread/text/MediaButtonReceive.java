/*
 * Stops media button broadcasts from reaching receivers of lower priority; broadcasts with other
 * actions pass untouched.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver that ApplicationInit registers for the media buttons; it takes them so that they
 * do not start another player while the app reads aloud.
 */
public class MediaButtonReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // abortBroadcast applies only to ordered broadcasts, so the check keeps it from being
        // called for any other kind; calling equals on the constant also copes with a null action.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
