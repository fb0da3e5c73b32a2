/*
 * Relays the book searcher's messages to the reader on the main thread and updates the hit count
 * first.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.readfile.TextSearcher;

/**
 * The book search reports here: 100002 for a hit (its "location" and "index"), 100003 at the end,
 * 100004 when it was cancelled. Hits are counted, then the reader moves as handleMessage says.
 */
class SearchHandler extends Handler {
    final TextViewerActivity activity;

    SearchHandler(TextViewerActivity activity) {
        // Bound to the main looper, so the reader's views are touched on the UI thread whatever
        // thread sends.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == TextSearcher.MSG_FOUND) {
            // The hit is counted and the waiting dialog closed before the reader sees it; every
            // message, hits included, is then passed on with its data bundle, which may be null.
            activity.searchResultCount++;
            activity.hideWaiting();
        }
        activity.handleMessage(msg.what, msg.obj, msg.peekData());
    }
}
