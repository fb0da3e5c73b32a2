/*
 * Keeps one reader and its layout size in a single shared instance, all of whose changes are
 * synchronized on it.
 */
package com.tormelin.bookread.text;

/**
 * The reader that is open now and the page size it lays out for; a reader attaches itself when it
 * opens a book and detaches when it closes, and release drops it for good.
 */
class ReaderSession {
    private static final ReaderSession INSTANCE = new ReaderSession();

    private TextViewerActivity reader;
    private int width;
    private int height;

    static ReaderSession getInstance() {
        return INSTANCE;
    }

    /**
     * A new attach replaces any reader already held, along with the size.
     */
    synchronized void attach(TextViewerActivity activity, int width, int height) {
        this.reader = activity;
        this.width = width;
        this.height = height;
    }

    synchronized void detach(TextViewerActivity activity) {
        // Only the reader that is held is cleared, so a reader closing after a newer one has
        // attached leaves the newer one in place.
        if (reader == activity) {
            reader = null;
        }
    }

    synchronized void release(TextViewerActivity activity) {
        // The size is zeroed only when no reader is left after detaching.
        detach(activity);
        if (reader == null) {
            width = 0;
            height = 0;
        }
    }
}
