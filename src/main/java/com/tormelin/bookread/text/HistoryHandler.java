/*
 * Saves the reading record for every message, whatever its what. It is bound to the main looper,
 * so the save runs on the UI thread whichever thread sent the message.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The page view tells through it that the reading position moved: the history is saved. */
class HistoryHandler extends Handler {
    final TextViewerActivity activity;

    HistoryHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.saveCurrentRecord();
    }
}
