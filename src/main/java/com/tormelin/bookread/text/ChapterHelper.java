/*
 * Static helpers only. chapterOffsets reads the chapter start offsets from the book data store.
 * moveChapter finds which chapter holds the current position, jumps the page view to the start of
 * the neighbouring chapter, and refreshes the progress. The store is queried again on every call.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.database.DatabaseFactory;

import java.util.ArrayList;

/**
 * Moves between the chapters that the split service found in a plain-text book: to the start of
 * the chapter before or after the one the page is in.
 */
final class ChapterHelper {
    private ChapterHelper() {
    }

    /** The byte offsets where the book's chapters start, in order; empty when it is not split. */
    static ArrayList<Long> chapterOffsets(TextViewerActivity activity) {
        ArrayList<Long> offsets = new ArrayList<Long>();
        // HTML books are looked up by the page view's HTML path and other books by bookPath. An
        // HTML book with no page view falls back to bookPath.
        String path = activity.matchesFileEnding(R.array.fileEndingHTML) && activity.textDraw != null
                ? activity.textDraw.getHtmlPath() : activity.bookPath;
        try (Cursor c = DatabaseFactory.getBookDataStore().queryChapters(path, null)) {
            // A null cursor yields an empty list; try-with-resources skips close for a null
            // resource. Column 2 is taken as each chapter's start, in cursor order.
            while (c != null && c.moveToNext()) {
                offsets.add(c.getLong(2));
            }
        }
        return offsets;
    }

    /** One chapter on (direction 1) or back (-1); at either end the reader is told so. */
    static void moveChapter(TextViewerActivity activity, int direction) {
        if (activity.textDraw == null) {
            return;
        }
        ArrayList<Long> offsets = chapterOffsets(activity);
        long here = activity.textDraw.getCurrentPosition();
        // current ends as the last chapter whose start is at or before the position, which assumes
        // ascending offsets. For example, offsets [0, 500, 1200] with position 800 give 1. A
        // position before the first start leaves -1.
        int current = -1;
        for (int i = 0; i < offsets.size(); i++) {
            if (offsets.get(i) <= here) {
                current = i;
            }
        }
        // Continuing the example, direction 1 targets index 2 (offset 1200) and -1 targets index
        // 0. From -1, going back gives -2 and the first_chapter toast, while going forward gives
        // 0.
        int target = current + direction;
        if (offsets.isEmpty() || target < 0 || target >= offsets.size()) {
            // Any negative direction counts as going back when choosing the message.
            Toast.makeText(activity, direction < 0 ? R.string.first_chapter : R.string.textBrowser_label_isEnd,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Jumps to the stored offset itself, then refreshes the progress display from the new
        // position.
        activity.textDraw.jumpTo(offsets.get(target), 0, 0);
        activity.refreshProgress();
    }
}
