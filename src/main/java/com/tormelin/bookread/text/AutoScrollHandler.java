/*
 * Built on the main looper, so the page view is moved on the UI thread even though ticks are sent
 * from AutoScrollThread. A tick is dropped if it is a different message, if auto-scroll has
 * stopped since it was sent, or if there is no page view.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Each tick of the auto-scroll thread (MSG_AUTO_SCROLL) moves the page on. */
class AutoScrollHandler extends Handler {
    final TextViewerActivity activity;

    AutoScrollHandler(TextViewerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != TextViewerActivity.MSG_AUTO_SCROLL || !activity.autoScrolling || activity.textDraw == null) {
            return;
        }
        try {
            // Page mode 0 turns a whole page. Any other mode scrolls one step, and stops moving
            // once the last page is reached.
            if (activity.settingContent.getPageMode() == 0) {
                activity.textDraw.pageDown();
            } else if (!activity.textDraw.isLastPage()) {
                activity.textDraw.scrollDown(false);
            }
        } catch (Exception e) {
            com.tormelin.changdulib.util.LogUtil.e(e);
        }
    }
}
