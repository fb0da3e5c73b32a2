/*
 * Wraps a ReadRecord and its cache key and derives the values needed to reopen a book. Most values
 * come from the record's first chapter, falling back to fields of the record when the chapter list
 * is empty. restore puts the record back into the application's cache under the same key.
 */
package com.tormelin.bookread.text.cache;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.record.ChapterRecord;
import com.tormelin.bookread.text.record.ReadRecord;
import com.tormelin.changdulib.reader.ReadPosition;

import java.io.File;
import java.util.ArrayList;

/**
 * The state of a book the reader had open (path, chapter, drawn page), kept so that reopening it
 * starts from the cached screen.
 */
public class ReadingCache {
    /**
     * The key under which restore stores the record in ApplicationInit.
     */
    private final String key;
    private final ReadRecord record;

    public ReadingCache(String key, ReadRecord record) {
        this.key = key;
        this.record = record;
    }

    public String getBookPath() {
        return record.bookPath;
    }

    /** The file the page's text was read from when it is not the book file itself, else null. */
    public String getAssetPath() {
        String path = firstChapter() == null ? null : firstChapter().getFilePath();
        // Returns null when there is no chapter, the chapter has no path, or its path equals the
        // book path.
        return path == null || path.equals(record.bookPath) ? null : path;
    }

    /** The files of the chapters the page ran on into, when it showed more than one. */
    public ArrayList<String> getSubChapterUrls() {
        // With fewer than two chapters the result is null rather than an empty list.
        if (record.getChapters().size() < 2) {
            return null;
        }
        ArrayList<String> urls = new ArrayList<String>();
        // Includes the first chapter's path too, in the record's chapter order.
        for (ChapterRecord chapter : record.getChapters()) {
            urls.add(chapter.getFilePath());
        }
        return urls;
    }

    public int getChapterIndex() {
        // Prefers the first chapter's index and uses the record's own index only when there are no
        // chapters.
        return firstChapter() == null ? record.chapterIndex : firstChapter().getChapterIndex();
    }

    public String getChapterName() {
        return record.chapterName;
    }

    /** Where the cached page started, for the page view to draw it from there. */
    public ReadPosition getPageDrawHelper() {
        // Only the first chapter's offset is used; the other two position values are always 0.
        return firstChapter() == null ? null : new ReadPosition(firstChapter().getOffset(), 0, 0);
    }

    /** The book's name: its file's name without the extension. */
    public String getBookName() {
        if (record.bookPath == null) {
            return null;
        }
        String name = new File(record.bookPath).getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with a dot whole. Book.txt gives Book, and
        // archive.tar.gz gives archive.tar.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The book's record is the one the app keeps in memory again. */
    public void restore() {
        ApplicationInit.cacheReadRecord(key, record);
    }

    private ChapterRecord firstChapter() {
        // Null for an empty chapter list; every caller above checks for this.
        return record.getChapters().isEmpty() ? null : record.getChapters().get(0);
    }
}
