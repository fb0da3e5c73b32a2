/*
 * Keeps one row per store book in the "store_book" table of BookDbHelper's writable database,
 * holding the path, the file name taken from it and the store id. Instances read and write that
 * table. The static remove goes through DatabaseFactory and, when offShelf is set, also clears the
 * shelf's "time:" and "id:" preferences for the path.
 */
package com.tormelin.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.database.BookDbHelper;
import com.tormelin.database.DatabaseFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The books got from the book store: the file each was saved to, under its name and store id, so
 * that the reader can find the shelf's copy of a book by its file name or title.
 */
public class StoreBookManager {

    /** A book file got from the store. */
    public static class StoreBook {
        public final String path;
        public final String fileName;
        public final String bookId;

        public StoreBook(String path, String fileName, String bookId) {
            this.path = path;
            this.fileName = fileName;
            this.bookId = bookId;
        }
    }

    private SQLiteDatabase db() {
        return BookDbHelper.getInstance().getWritableDatabase();
    }

    /** Keeps a book file got from the store under its store id. */
    public void add(String path, String bookId) {
        // file_name is the last path segment, so "/sd/books/a.txt" stores "a.txt".
        ContentValues v = new ContentValues();
        v.put("file_path", path);
        v.put("file_name", new File(path).getName());
        v.put("book_id", bookId);
        // A row that breaks a table constraint replaces the old row instead of failing the insert.
        db().insertWithOnConflict("store_book", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The books got from the store, in the order they were kept. */
    public ArrayList<StoreBook> getBooks() {
        ArrayList<StoreBook> list = new ArrayList<StoreBook>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor c = db().query("store_book", new String[]{"file_path", "file_name", "book_id"}, null, null,
                null, null, "rowid")) {
            while (c.moveToNext()) {
                // Column indexes follow the projection order: path, name, id.
                list.add(new StoreBook(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    public void deleteByPath(String path) {
        // Removes every row with this exact path; when no row matches, nothing happens.
        db().delete("store_book", "file_path = ?", new String[]{path});
    }

    /** Forgets the store's book at path; offShelf also forgets when it was read on the shelf. */
    public static void remove(String path, boolean offShelf) {
        DatabaseFactory.getStoreBookDao().deleteByPath(path);
        if (offShelf) {
            BookShelfManager.prefs().edit().remove("time:" + path).remove("id:" + path).apply();
        }
    }
}
