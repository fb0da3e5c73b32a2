/*
 * Reads and writes rows of the book_record table in the shared BookDbHelper database, one row per
 * record_key. get builds a BookRecord from type, url and update_count. save writes those same
 * three columns. hasUpdate is never stored; it is worked out again from update_count on every
 * read.
 */
package com.tormelin.bookread.record;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.database.BookDbHelper;

/** The books' update records in the reader's database, by the book's record key. */
public class BookRecordStore {

    /**
     * The database is asked for again on every call instead of being held in a field.
     */
    private static SQLiteDatabase db() {
        return BookDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * Runs a full get. It is true whenever a row exists for the key, even one whose update_count
     * is 0.
     */
    public static boolean contains(String key) {
        return get(key) != null;
    }

    /** The record under the key, or null. */
    public static BookRecord get(String key) {
        // try-with-resources closes the cursor on every path. If several rows match, only the
        // first is used.
        try (Cursor c = db().query("book_record", new String[]{"type", "url", "update_count"}, "record_key = ?",
                new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? new BookRecord(c.getInt(0), c.getString(1), c.getInt(2)) : null;
        }
    }

    /** Keeps the record under the key, in place of the one before. */
    public static void save(String key, BookRecord record) {
        ContentValues v = new ContentValues();
        v.put("record_key", key);
        v.put("type", record.type);
        v.put("url", record.url);
        v.put("update_count", record.updateCount);
        // With CONFLICT_REPLACE, a row that clashes on a unique column is deleted and the new row
        // inserted, so any column not put here goes back to its default.
        db().insertWithOnConflict("book_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
