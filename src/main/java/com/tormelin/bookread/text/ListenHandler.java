/*
 * Reacts on the main thread to the activity's start and stop messages for reading aloud; any other
 * message is ignored.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Reading aloud started (4301): its notification shows; stopped (4302): panel and notification go. */
class ListenHandler extends Handler {
    final TextViewerActivity activity;

    ListenHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == TextViewerActivity.MSG_LISTEN_START) {
            activity.showListenNotification();
        } else if (msg.what == TextViewerActivity.MSG_LISTEN_STOP) {
            // The notification is cancelled on every stop, but the panel is hidden only when the
            // text view exists.
            activity.cancelListenNotification();
            if (activity.textDraw != null) {
                activity.hideListenPanel();
            }
        }
    }
}
