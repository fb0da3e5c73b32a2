/*
 * Handler that passes each message's what value to SmartSplitChapter.updateProgress, so progress
 * updates run on the thread of the handler's looper.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final SmartSplitChapter chapter;

    ProgressHandler(SmartSplitChapter chapter) {
        this.chapter = chapter;
    }

    @Override
    public void handleMessage(Message msg) {
        chapter.updateProgress(msg.what);
    }
}
