/*
 * Nothing happens once the activity is finishing. On failure, chapterIndex goes back to
 * lastChapterIndex and a network toast is shown. On success, the downloader's chapter file is
 * opened with the current autoPlaying state.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.zone.download.ChapterDownloader;
import com.tormelin.zone.download.DownloadTask;

/**
 * An online chapter's text came down (startChapterDownload): the reader opens it, at its end when
 * the reader went back a chapter. Without it the reader stays where it was and says so.
 */
class ChapterDownloadListener implements DownloadTask.Listener {
    final TextViewerActivity activity;

    ChapterDownloadListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadFinished(DownloadTask task, boolean ok) {
        if (activity.isFinishing()) {
            return;
        }
        if (!ok) {
            // Undoes the change to the requested chapter, so the index again matches the text
            // still shown.
            activity.chapterIndex = activity.lastChapterIndex;
            Toast.makeText(activity, R.string.common_message_netConnectFail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The fourth argument picks where to start: -1 when the new chapter is the one just before
        // lastChapterIndex, and 0 otherwise. For example, with lastChapterIndex 7, chapterIndex 6
        // gives -1 and 8 gives 0. The cast requires the task to be a ChapterDownloader.
        activity.openTextFile(((ChapterDownloader) task).getChapterFile().getAbsolutePath(), null,
                activity.autoPlaying, activity.chapterIndex == activity.lastChapterIndex - 1 ? -1 : 0, 0);
    }
}
