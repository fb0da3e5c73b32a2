/*
 * The thread sets autoScrolling itself when it starts. It then loops: sleep, then post one
 * MSG_AUTO_SCROLL to the activity's handler if the flag is still set. The loop ends when the flag
 * is cleared, when the activity is finishing, or on interrupt.
 */
package com.tormelin.bookread.text;

/**
 * Auto-scroll without the view's own scrolling: while the reader auto-scrolls, a tick goes to
 * its auto-scroll handler, the faster the higher the speed (from 3.1 s at speed 1 to 0.2 s at the
 * top speed).
 */
class AutoScrollThread extends Thread {
    final TextViewerActivity activity;

    AutoScrollThread(TextViewerActivity activity) {
        super("AutoScroll");
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.autoScrolling = true;
        while (activity.autoScrolling && !activity.isFinishing()) {
            // The wait is 200 ms plus 100 ms per step below the top speed. For example, with
            // maxScrollSpeed 30 and speed 25, it waits 200 + 5 * 100 = 700 ms. A speed above the
            // maximum adds nothing. A speed change takes effect after the current sleep.
            int slower = Math.max(0, activity.maxScrollSpeed - activity.scrollSpeed);
            try {
                Thread.sleep(200L + slower * 100L);
            } catch (InterruptedException e) {
                return;
            }
            // The flag is checked again after the sleep, so a stop during the wait sends no tick.
            if (activity.autoScrolling) {
                activity.autoScrollHandler.sendEmptyMessage(TextViewerActivity.MSG_AUTO_SCROLL);
            }
        }
    }
}
