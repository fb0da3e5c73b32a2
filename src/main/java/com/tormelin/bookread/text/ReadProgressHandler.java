package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The reading position changed: the progress shown in the jump panel follows it. */
class ReadProgressHandler extends Handler {
    final TextViewerActivity activity;

    ReadProgressHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.updateProgress();
    }
}
