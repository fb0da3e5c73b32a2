package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The result of a chapter purchase: 1 when it was bought, so the chapter is opened again;
 * anything else leaves the chapter locked and only ends the wait.
 */
class PurchaseHandler extends Handler {
    final TextViewerActivity activity;

    PurchaseHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideWaiting();
        if (msg.what == 1) {
            activity.viewerHandler.sendEmptyMessage(1);
        }
    }
}
