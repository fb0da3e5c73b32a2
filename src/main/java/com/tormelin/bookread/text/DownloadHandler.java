/*
 * Receives the download's result: every message clears the wait indicator, and any what other than
 * 0 also shows a network-failure toast.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jiasoft.novelking.R;

/** The end of a chapter download: the wait goes, a failure (message other than 0) is told. */
class DownloadHandler extends Handler {
    final TextViewerActivity activity;

    DownloadHandler(TextViewerActivity activity) {
        // Bound to the main looper, so hideWaiting and the toast run on the UI thread whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideWaiting();
        // 0 is the only value treated as success; what 1 and what -1 both bring the toast.
        if (msg.what != 0) {
            Toast.makeText(activity, R.string.common_message_netConnectFail, Toast.LENGTH_SHORT).show();
        }
    }
}
