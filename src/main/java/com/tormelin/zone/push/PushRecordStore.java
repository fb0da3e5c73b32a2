package com.tormelin.zone.push;

import com.tormelin.bookread.record.BookRecord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The update notices pushed for books, by book URL, and the books whose notices are turned off. */
public class PushRecordStore {
    private static final Map<String, BookRecord> records = new HashMap<String, BookRecord>();
    private static final Set<String> blocked = new HashSet<String>();

    public static synchronized boolean isBlocked(String url) {
        return blocked.contains(url);
    }

    /** The notice pushed for the book, null when there is none. */
    public static synchronized BookRecord getRecord(String url) {
        return records.get(url);
    }
}
