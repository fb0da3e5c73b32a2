/*
 * Reacts to the chapter split's messages on the main thread.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The chapter split's messages (SplitController.MSG_PROGRESS, MSG_STATUS): once the chapters are
 * stored, the contents show them and the menu's progress is brought up to date.
 */
class ReadProgressHandler extends Handler {
    final TextViewerActivity activity;

    ReadProgressHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Progress messages and every other status are ignored; only the finished status refreshes
        // the progress.
        if (msg.what == SplitController.MSG_STATUS && msg.arg1 == SplitController.STATUS_FINISHED) {
            activity.updateProgress();
        }
    }
}
