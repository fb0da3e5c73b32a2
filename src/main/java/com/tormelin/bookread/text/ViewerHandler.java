/*
 * Runs the reader's message loop on the main thread and performs a few loading steps before
 * handing every message on to the activity.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The reader's own handler. Message 1 opens the book (again), 2 reopens it after its file changed,
 * 4 reloads the text of a view that is not ready yet (and shows the wait as handleMessage says),
 * 5 drops the open source before the view reloads; every message goes on to
 * TextViewerActivity.handleMessage.
 */
class ViewerHandler extends Handler {
    final TextViewerActivity activity;

    ViewerHandler(TextViewerActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
            case 5:
                // Clearing the source first makes the following load open the book afresh rather
                // than reuse the old source.
                activity.bookDataSource = null;
                // fall through: the source is opened again
            case 1:
                activity.loadChapterAsync(false);
                break;
            case TextViewerActivity.MSG_RELOAD:
                // Reloads only when there is no page view or it has not loaded, so a repeated
                // message does not restart a finished load.
                if (activity.textDraw == null || !activity.textDraw.isLoaded()) {
                    activity.loadChapterAsync(false);
                }
                break;
            default:
                break;
        }
        // Runs after the loading step for every message, including unhandled codes. peekData gives
        // null when no Bundle was attached.
        activity.handleMessage(msg.what, msg.obj, msg.peekData());
    }
}
