/*
 * Three buttons of the auto-scroll panel change the activity's scroll speed one step at a time or
 * stop the scrolling. Each new speed is clamped, stored in the read settings and passed to the
 * page view when there is one.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.AutoScrollController;

/** The auto-scroll panel's buttons: one step slower or faster, or stop. */
class ViewerAutoScrollListener implements AutoScrollController.Callback {
    final TextViewerActivity activity;

    ViewerAutoScrollListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlower() {
        // From speed 1 this asks for 0, which setSpeed raises back to 1.
        setSpeed(activity.scrollSpeed - 1);
    }

    @Override
    public void onFaster() {
        setSpeed(activity.scrollSpeed + 1);
    }

    @Override
    public void onStop() {
        activity.resetPendingFlag(true);
    }

    private void setSpeed(int speed) {
        // Clamps to 1..maxScrollSpeed; with a max of 10, asking for 11 gives 10 and asking for 0
        // gives 1. Because the max is applied before the floor of 1, the result is never below 1,
        // even if maxScrollSpeed is lower.
        activity.scrollSpeed = Math.max(1, Math.min(speed, activity.maxScrollSpeed));
        activity.settingContent.setAutoScrollSpeed(activity.scrollSpeed);
        // A page view may not exist yet; the speed is still saved in the settings for later.
        if (activity.textDraw != null) {
            activity.textDraw.setSpeed(activity.scrollSpeed);
        }
    }
}
