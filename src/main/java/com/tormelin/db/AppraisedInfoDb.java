/*
 * Keeps its own SQLite file, apart from the other stores, with one table of resource type, book id
 * and download time for each path and length. query looks a record up by both; nothing in this
 * class writes rows.
 */
package com.tormelin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.bookread.text.AppraisedInfo;

/**
 * The store details of downloaded book files, keyed by the file's path and length.
 */
public class AppraisedInfoDb extends SQLiteOpenHelper {

    public AppraisedInfoDb(Context context) {
        super(context, "appraised_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key, so the same path and length can appear in several rows; query then
        // uses the first one the cursor returns.
        db.execSQL("CREATE TABLE appraised_info (path TEXT, length INTEGER, res_type INTEGER,"
                + " book_id TEXT, download_time INTEGER)");
    }

    /**
     * Does nothing on a version change, so the table is left as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The record of the file at path with the given length, or null. */
    public AppraisedInfo query(String path, long length) {
        Cursor c = getReadableDatabase().rawQuery("SELECT res_type, book_id, download_time"
                + " FROM appraised_info WHERE path = ? AND length = ?",
                new String[] {path, String.valueOf(length)});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            AppraisedInfo info = new AppraisedInfo();
            info.resType = c.getInt(0);
            info.bookId = c.getString(1);
            info.downloadTime = c.getLong(2);
            return info;
        } finally {
            c.close();
        }
    }
}
