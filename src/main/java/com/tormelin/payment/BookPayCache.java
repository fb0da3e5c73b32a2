/*
 * Holds a static map from book id to PayInfo. It is filled through the package-private put and
 * read with get. Both are synchronized on the class, so threads see whole entries. A later put for
 * the same id replaces the earlier one.
 */
package com.tormelin.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app knows of a book's purchase, by book id, as PayInfoLoader got it. Billing can't be
 * had here, so no book is ever recorded as bought.
 */
public class BookPayCache {

    /** A book's purchase state. */
    public static class PayInfo {
        public final String bookId;
        public final boolean bought;

        PayInfo(String bookId, boolean bought) {
            this.bookId = bookId;
            this.bought = bought;
        }
    }

    private static final Map<String, PayInfo> cache = new HashMap<String, PayInfo>();

    /** The book's purchase state, or null when it was not loaded yet. */
    public static synchronized PayInfo get(String bookId) {
        return bookId == null ? null : cache.get(bookId);
    }

    static synchronized void put(PayInfo info) {
        cache.put(info.bookId, info);
    }
}
