/*
 * Runs a countdown on the main thread by posting message 0 back to itself each second. The seconds
 * left are held in the activity's tick count and saved after every tick, and the activity's
 * ticking flag shows whether the chain is running.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The reading timer: message 0 is its tick, once a second, counting down the time kept under
 * "web_book_timer"; when it runs out the reader is left. Message 1 stops the count and keeps what
 * is left of it.
 */
class ExitHandler extends Handler {
    final TextViewerActivity activity;

    ExitHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Trace: from a count of 2, one tick saves 1 and posts another; the next saves 0,
            // clears ticking and finishes the reading.
            int left = activity.getTickCount() - 1;
            activity.setTickCount(left);
            // max keeps the saved value from going below zero; a count already at 0 ticks to -1,
            // but 0 is saved.
            activity.saveTimerValue(Math.max(left, 0));
            activity.setTicking(left > 0);
            if (left > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                activity.finishReading();
            }
        } else if (msg.what == 1 && activity.isTicking()) {
            removeMessages(0);
            activity.setTicking(false);
            activity.saveTimerValue(activity.getTickCount());
        }
    }
}
