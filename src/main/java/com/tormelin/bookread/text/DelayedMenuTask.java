/*
 * A Runnable that opens the book detail page, with true, when it is run later.
 */
package com.tormelin.bookread.text;

/** The comment view that was asked for while the menu closed: the book's detail page opens. */
class DelayedMenuTask implements Runnable {
    final TextViewerActivity activity;

    DelayedMenuTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any Throwable is logged rather than thrown, so a failure does not escape to the thread
        // that runs the task.
        try {
            activity.openBookDetail(true);
        } catch (Throwable e) {
            com.tormelin.changdulib.util.LogUtil.e(e);
        }
    }
}
