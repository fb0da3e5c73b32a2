/*
 * Keeps the open online book in a static slot guarded by the class lock. open() replaces whatever
 * session was current, and get() reads it. close() clears the slot only while this session is
 * still current, so closing an older session leaves a newer one open.
 */
package com.tormelin.zone.novelzone;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The online book being read: its id and name and its chapter list, as ZoneDataLoader got them
 * from the server. One is open at a time; the reader closes it when it leaves.
 */
public class NovelZoneSession {
    private static NovelZoneSession current;

    private final String bookId;
    private final String bookName;
    private final List<ChapterItem> chapters;

    NovelZoneSession(String bookId, String bookName, List<ChapterItem> chapters) {
        this.bookId = bookId;
        this.bookName = bookName;
        // The list is copied and wrapped, so later changes to the caller's list do not reach the
        // session, and getChapters() cannot be modified.
        this.chapters = Collections.unmodifiableList(new ArrayList<ChapterItem>(chapters));
    }

    static synchronized void open(NovelZoneSession session) {
        current = session;
    }

    /** The open session, or null when no online book is open. */
    public static synchronized NovelZoneSession get(Context context) {
        return current;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public List<ChapterItem> getChapters() {
        return chapters;
    }

    /** The chapter at the index, or null past the list. */
    public ChapterItem getChapter(int index) {
        // Negative indexes also give null, so callers may pass unchecked values.
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    public void close() {
        synchronized (NovelZoneSession.class) {
            if (current == this) {
                current = null;
            }
        }
    }
}
