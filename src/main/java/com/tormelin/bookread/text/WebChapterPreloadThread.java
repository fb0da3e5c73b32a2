/*
 * Runs the preload for the next web chapter on its own named thread. The chapter is found and
 * prepared through OnlineChapterPreloadThread's static helpers.
 */
package com.tormelin.bookread.text;

/** Looks up the next chapter of a web book among its downloaded chapters and prepares it. */
class WebChapterPreloadThread extends Thread {
    final TextViewerActivity activity;

    WebChapterPreloadThread(TextViewerActivity activity) {
        super("WebChapterPreload");
        this.activity = activity;
    }

    @Override
    public void run() {
        // The book, site and next chapter index are read when the thread runs, not when it is
        // constructed, so changes made before start are used.
        OnlineChapterPreloadThread.preload(activity, OnlineChapterPreloadThread.findChapter(
                activity.webBookId, activity.webSiteId, activity.nextChapterIndex));
    }
}
