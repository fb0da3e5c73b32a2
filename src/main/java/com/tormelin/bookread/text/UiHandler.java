/*
 * Main-looper handler for the reader: message 0 calls tryExitReader, the same call the back button
 * makes, and any other message is ignored.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the deferred exit of the reader (message 0, sent after the window left full screen). */
class UiHandler extends Handler {
    final TextViewerActivity activity;

    UiHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.tryExitReader();
        }
    }
}
