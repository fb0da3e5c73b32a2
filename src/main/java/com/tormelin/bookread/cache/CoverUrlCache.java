/*
 * A process-wide concurrent map from book id to cover url that several threads may write at once.
 * Puts with a null id or url are dropped, since ConcurrentHashMap rejects nulls, and a later put
 * for the same id replaces the earlier url.
 */
package com.tormelin.bookread.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cover urls of the books whose pages were shown, by book id, for the screens that show the
 * book later.
 */
public class CoverUrlCache {
    private static final Map<String, String> covers = new ConcurrentHashMap<String, String>();

    public static void put(String bookId, String coverUrl) {
        if (bookId != null && coverUrl != null) {
            covers.put(bookId, coverUrl);
        }
    }
}
