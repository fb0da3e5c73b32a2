/*
 * Shows the wait on the main thread when a preload is still running.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 5: the page reached the bottom while the next web chapter is still being fetched, so
 * the wait is shown until the preload thread ends it.
 */
class PreloadWaitHandler extends Handler {
    final TextViewerActivity activity;

    PreloadWaitHandler(TextViewerActivity activity) {
        // The main looper makes showWaiting run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // If the preload has already finished, the flag is false and no wait is shown.
        if (msg.what == 5 && activity.preloading.get()) {
            activity.showWaiting(0);
        }
    }
}
