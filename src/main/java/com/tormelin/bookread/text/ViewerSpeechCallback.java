/*
 * Connects the listen controller to the page view. It supplies the text of the current page, turns
 * pages when asked, and sends start and stop messages to the activity's listen handler.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.listen.ListenController;
import com.tormelin.listen.ListenEngine;

import java.util.List;

/**
 * The reader as the listen controller sees it: the page's text is read aloud, the page turns when
 * it is read, and the notification follows the listen state.
 */
class ViewerSpeechCallback implements ListenEngine {
    final TextViewerActivity activity;

    ViewerSpeechCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setActive(boolean active) {
        activity.isListenMode = active;
        if (activity.textDraw != null) {
            // The flag on the activity is set even when there is no page view to update.
            activity.textDraw.setListenSettingShow(active);
        }
    }

    @Override
    public String getListenText() {
        if (activity.textDraw == null) {
            // Without a page view there is no text, and null is returned rather than an empty
            // string.
            return null;
        }
        List<String> lines = activity.textDraw.getPageLines();
        // The lines are joined with no separator, so ["ab", "cd"] becomes "abcd".
        return TextUtils.join("", lines);
    }

    @Override
    public boolean nextListenPage() {
        // Returns false when there is no page view or pageDown reports no further page.
        return activity.textDraw != null && activity.textDraw.pageDown();
    }

    @Override
    public void onListenStateChanged(int rate) {
        // Only RATE_STOPPED sends the stop message; every other rate sends the start message.
        if (rate == ListenController.RATE_STOPPED) {
            activity.listenHandler.sendEmptyMessage(TextViewerActivity.MSG_LISTEN_STOP);
        } else {
            activity.listenHandler.sendEmptyMessage(TextViewerActivity.MSG_LISTEN_START);
        }
    }
}
