package com.tormelin.bookread.text;

import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.webbook.pojo.DbWebChapter;

/**
 * Opens the online book's chapter at the index (the reader has already moved chapterIndex on to
 * it) from the chapters kept on the device; one that is not there yet leaves the reader where it
 * was and says so.
 */
class NextChapterLoader extends Thread {
    final TextViewerActivity activity;
    final boolean jumped;
    final int index;
    final boolean fromManual;
    final boolean move2Next;
    final boolean smoothTurning;

    NextChapterLoader(TextViewerActivity activity, boolean jumped, int index, boolean fromManual,
            boolean move2Next, boolean smoothTurning) {
        super("NextChapterLoader");
        this.activity = activity;
        this.jumped = jumped;
        this.index = index;
        this.fromManual = fromManual;
        this.move2Next = move2Next;
        this.smoothTurning = smoothTurning;
    }

    @Override
    public void run() {
        open(activity, OnlineChapterPreloadThread.findChapter(activity.bookId, activity.siteId, index),
                move2Next ? 0 : -1);
    }

    /** Opens the chapter at the jump state (0 its start, -1 its end), or goes back to the last one. */
    static void open(final TextViewerActivity activity, final DbWebChapter chapter, final int jumpState) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.textDraw != null) {
                    activity.textDraw.setWaiting(false);
                }
                if (activity.isFinishing()) {
                    return;
                }
                if (chapter == null) {
                    activity.chapterIndex = activity.lastChapterIndex;
                    Toast.makeText(activity, R.string.webbook_load_chapter_pre_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.openTextFile(chapter.filePath, chapter.webChp.getName(), activity.autoPlaying, jumpState, 0);
            }
        });
    }
}
