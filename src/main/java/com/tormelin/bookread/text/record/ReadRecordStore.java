package com.tormelin.bookread.text.record;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Keeps the read record of each book (by its key) in the "read_records" preferences when the
 * reader closes: the book, its chapter and the chapters on screen with their page offsets.
 */
public class ReadRecordStore {

    public static ChapterRecord createChapterRecord(String filePath) {
        return new ChapterRecord(filePath);
    }

    public static void save(String key, ReadRecord record) {
        StringBuilder chapters = new StringBuilder();
        if (record.getChapters() != null) {
            for (ChapterRecord chapter : record.getChapters()) {
                chapters.append(chapter.encode()).append('\n');
            }
        }
        ApplicationInit.appContext.getSharedPreferences("read_records", Context.MODE_PRIVATE).edit()
                .putString(key, record.bookPath + "\n" + record.chapterIndex + "\n" + record.chapterName
                        + "\n" + chapters)
                .apply();
    }
}
