package com.tormelin.bookread.text;

/**
 * Opens the online book's chapter before the one read (chapterIndex already points to it), at its
 * end unless the turn came from a double flip.
 */
class PreviousChapterLoader extends Thread {
    final TextViewerActivity activity;
    final boolean fromManual;
    final boolean jumped;
    final boolean smoothTurning;

    PreviousChapterLoader(TextViewerActivity activity, boolean fromManual, boolean jumped, boolean smoothTurning) {
        super("PreviousChapterLoader");
        this.activity = activity;
        this.fromManual = fromManual;
        this.jumped = jumped;
        this.smoothTurning = smoothTurning;
    }

    @Override
    public void run() {
        NextChapterLoader.open(activity, OnlineChapterPreloadThread.findChapter(activity.bookId, activity.siteId,
                activity.chapterIndex), smoothTurning ? 0 : -1);
    }
}
