package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows, hides and refreshes the reader's menu bars on request. */
class ToolbarHandler extends Handler {
    final TextViewerActivity activity;

    ToolbarHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TextViewerActivity.MSG_SHOW_TOOLBAR:
                activity.showMenuPanel();
                break;
            case TextViewerActivity.MSG_DISMISS_TOOLBAR:
                activity.hideMenu();
                break;
            case TextViewerActivity.MSG_UPDATE_TOOLBAR:
                activity.updateNextButtonState();
                break;
            case TextViewerActivity.MSG_REFRESH_TOOLBAR:
                activity.updateProgress();
                break;
            default:
                break;
        }
    }
}
