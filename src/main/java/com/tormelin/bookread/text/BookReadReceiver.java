/*
 * Holds at most one registered receiver in a static field, tied to one activity. register first
 * unregisters any receiver belonging to that same activity, then registers a new one for
 * ACTION_CLOSE_READER. Each broadcast with no path, or with the activity's own bookPath, calls
 * finishReading.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Lets the rest of the app close the open reader: a broadcast of ACTION_CLOSE_READER (with the
 * book's "absolutePath", or none for any book) finishes it, e.g. when its file is deleted.
 */
class BookReadReceiver extends BroadcastReceiver {
    static final String ACTION_CLOSE_READER = "com.jiasoft.novelking.action.CLOSE_READER";

    /**
     * The receiver registered last. unregister compares its activity, so one screen cannot remove
     * another screen's receiver.
     */
    private static BookReadReceiver registered;

    private final TextViewerActivity activity;

    private BookReadReceiver(TextViewerActivity activity) {
        this.activity = activity;
    }

    static void register(TextViewerActivity activity) {
        unregister(activity);
        registered = new BookReadReceiver(activity);
        IntentFilter filter = new IntentFilter(ACTION_CLOSE_READER);
        // From API 33 a runtime-registered receiver must be given an export flag.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(registered, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(registered, filter);
        }
    }

    static void unregister(TextViewerActivity activity) {
        // The owner check stops a second unregister, or one from a different activity, from
        // reaching unregisterReceiver with a receiver not registered there, which throws
        // IllegalArgumentException.
        if (registered != null && registered.activity == activity) {
            activity.unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("absolutePath");
        // An intent without the extra closes the reader whatever book it shows. With the extra,
        // only an exact string match on bookPath closes it.
        if (path == null || path.equals(activity.bookPath)) {
            activity.finishReading();
        }
    }
}
