/*
 * Android Handler that holds the SmartSplitChapter given at construction in a final field.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class IdleHandler extends Handler {
    final SmartSplitChapter chapter;

    IdleHandler(SmartSplitChapter chapter) {
        this.chapter = chapter;
    }

    @Override
    public void handleMessage(Message msg) {
    }

}
