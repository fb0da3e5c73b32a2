package com.tormelin.bookread.text.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The reading caches kept beyond the in-memory ones of ApplicationInit, by book key. The reader
 * takes a cache out when it opens the book and drops it when the page moves on.
 */
public class ReadingCacheStore {
    private static final Map<String, ReadingCache> caches = new HashMap<String, ReadingCache>();

    public static synchronized ReadingCache load(String key) {
        return caches.get(key);
    }

    public static synchronized void remove(String key) {
        caches.remove(key);
    }
}
