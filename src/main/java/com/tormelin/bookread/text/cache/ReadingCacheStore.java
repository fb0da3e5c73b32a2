/*
 * Builds a reading cache from the read record kept for a book, and drops that record again;
 * ReadRecordStore holds the data, and this class only maps keys onto it.
 */
package com.tormelin.bookread.text.cache;

import com.tormelin.bookread.text.record.ReadRecord;
import com.tormelin.bookread.text.record.ReadRecordStore;
import com.tormelin.bookshelf.BookKeyUtil;

/**
 * The reading caches that outlive the app: a book's cache is made from the read record kept when
 * the reader left it, and dropped when the reader moves on from that page to another chapter.
 */
public class ReadingCacheStore {

    /** The cache of the book under its key (BookKeyUtil's), or null when none is kept. */
    public static ReadingCache load(String key) {
        ReadRecord record = ReadRecordStore.load(key);
        // No record means no cache. load takes the key as it is, while remove first converts an
        // id, URL or path with BookKeyUtil.
        return record == null ? null : new ReadingCache(key, record);
    }

    /** Drops the cache of the book with this id, URL or path. */
    public static void remove(String idOrPath) {
        ReadRecordStore.remove(BookKeyUtil.toKey(idOrPath));
    }
}
