/*
 * Drives the wait indicator from load messages on the main thread: a start shows it, and an error
 * hides it and shows the network toast.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jiasoft.novelking.R;

/** Shows the state of a load: the wait while it runs, a note when it failed. */
class LoadHandler extends Handler {
    final TextViewerActivity activity;

    LoadHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TextViewerActivity.MSG_LOAD_START:
                activity.showWaiting(0);
                break;
            case TextViewerActivity.MSG_LOAD_ERROR:
                activity.hideWaiting();
                Toast.makeText(activity, R.string.common_message_netConnectFail, Toast.LENGTH_SHORT).show();
                break;
            // Any other what value only hides the wait, so an unlisted message also ends it.
            default:
                activity.hideWaiting();
                break;
        }
    }
}
