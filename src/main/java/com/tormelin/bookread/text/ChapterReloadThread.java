/*
 * Reads activity.filePath through ChapterLoadTask.open on this thread, then on the UI thread calls
 * show with next false, so message 100005 is sent, unless the activity is finishing. Unlike
 * ChapterLoadTask it bypasses chapterLoader, so it shows even while the screen is paused.
 */
package com.tormelin.bookread.text;

import com.tormelin.changdulib.reader.TextReader;

/** Reads the chapter in view again in the background and shows it from its saved position. */
class ChapterReloadThread extends Thread {
    final TextViewerActivity activity;

    ChapterReloadThread(TextViewerActivity activity) {
        super("ChapterReload");
        this.activity = activity;
    }

    @Override
    public void run() {
        final TextReader reader = ChapterLoadTask.open(activity, activity.filePath);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    ChapterLoadTask.show(activity, reader, false);
                }
            }
        });
    }
}
