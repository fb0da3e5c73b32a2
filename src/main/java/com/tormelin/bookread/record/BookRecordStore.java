package com.tormelin.bookread.record;

import java.util.HashMap;
import java.util.Map;

/** The book records of the books read, by their record key, for the run of the app. */
public class BookRecordStore {
    private static final Map<String, BookRecord> records = new HashMap<String, BookRecord>();

    public static synchronized boolean contains(String key) {
        return records.containsKey(key);
    }

    public static synchronized BookRecord get(String key) {
        return records.get(key);
    }
}
