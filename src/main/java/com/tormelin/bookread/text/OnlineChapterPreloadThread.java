/*
 * Runs the device lookup for the next chapter on its own thread, then finishes on the UI thread.
 * It always clears the activity's preloading flag and the waiting sign, and hands a found
 * chapter's file and name to the reader before starting its asynchronous load. findChapter is
 * shared with NextChapterLoader for its device path.
 */
package com.tormelin.bookread.text;

import com.tormelin.database.DatabaseFactory;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.io.File;
import java.util.List;

/**
 * Looks up the next chapter (nextChapterIndex) of an online book among the chapters kept on the
 * device; when it is there, the reader prepares it after the one in view.
 */
class OnlineChapterPreloadThread extends Thread {
    final TextViewerActivity activity;

    OnlineChapterPreloadThread(TextViewerActivity activity) {
        super("ChapterPreload");
        this.activity = activity;
    }

    /** The stored chapter of the book at the index when its file is there, else null. */
    static DbWebChapter findChapter(String bookId, String siteId, int index) {
        // The database is asked with the index and a count of 1, and only the first row returned
        // is used.
        List<DbWebChapter> chapters = DatabaseFactory.getWebChapterDb().getChapters(bookId, siteId, index, 1);
        // A row with no path, or whose file is missing, counts as not found, so callers only ever
        // get a chapter whose file exists.
        if (chapters == null || chapters.isEmpty() || chapters.get(0).filePath == null
                || !new File(chapters.get(0).filePath).isFile()) {
            return null;
        }
        return chapters.get(0);
    }

    @Override
    public void run() {
        preload(activity, findChapter(activity.bookId, activity.siteId, activity.nextChapterIndex));
    }

    /** Prepares the chapter found (none: nothing to prepare) and ends the preload. */
    static void preload(final TextViewerActivity activity, final DbWebChapter chapter) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared in every case, even when nothing was found, so PreloadWaitHandler stops
                // showing the wait for this preload.
                activity.preloading.set(false);
                activity.hideWaiting();
                if (chapter != null && !activity.isFinishing()) {
                    // The path and name are stored before the load is started.
                    activity.nextChapterPath = chapter.filePath;
                    activity.webChapterName = chapter.webChp.getName();
                    activity.loadChapterAsync(true);
                }
            }
        });
    }
}
