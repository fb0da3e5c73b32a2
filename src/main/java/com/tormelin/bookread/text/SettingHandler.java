/*
 * Any message on the main looper, whatever its what value, makes the reader refresh its display
 * settings, so a sender only needs to post an empty message.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A reading setting changed: the page is drawn again with it. */
class SettingHandler extends Handler {
    final TextViewerActivity activity;

    SettingHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshDisplaySettings();
    }
}
