/*
 * Runnable that calls StyleActivity.loadStyle when run, so the load can be posted to run later.
 */
package com.tormelin.zone.style;

/**
 * Loads the page after the entry animation.
 */
class DelayedLoadTask implements Runnable {
    final StyleActivity activity;

    DelayedLoadTask(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadStyle();
    }
}
