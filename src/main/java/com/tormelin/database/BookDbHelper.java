/*
 * Holds one process-wide SQLiteOpenHelper over reader.db, created on first use from the
 * application context; the stores reach the database through getInstance. onCreate lays down all
 * the tables at version 1, and the book_info methods here read and replace a book's details by its
 * id.
 */
package com.tormelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfData.BookInfo;

import java.util.ArrayList;

/**
 * The reader's database ("reader.db"): the chapters that splitting found and each book's split
 * state, bookmarks, reading history, the chapters of web books, where each book was left (read
 * records), the books' update records, book details and the books got from the store. The stores
 * in this package, db.WebChapterStore and the record and shelf stores read and write it.
 */
public class BookDbHelper extends SQLiteOpenHelper {
    private static BookDbHelper instance;

    /**
     * Synchronized, so two threads calling for the first time at once still share one helper.
     */
    public static synchronized BookDbHelper getInstance() {
        if (instance == null) {
            instance = new BookDbHelper(ApplicationInit.appContext);
        }
        return instance;
    }

    BookDbHelper(Context context) {
        // Version 1; onCreate runs only when reader.db does not yet exist, on the first
        // getWritableDatabase, so tables added there never reach a database file that is already
        // present.
        super(context, "reader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chapters (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, title TEXT,"
                + " offset INTEGER, type INTEGER, extract_dir TEXT, percent INTEGER)");
        // file_path is the key here, so each book has one split state row, which the data store
        // replaces on each write.
        db.execSQL("CREATE TABLE split_state (file_path TEXT PRIMARY KEY, state INTEGER, block_size INTEGER,"
                + " progress INTEGER, extract_dir TEXT)");
        // Bookmarks have no key but _id, so a book can have many; the bookmark store deletes the
        // row at a place before inserting, which keeps one per place.
        db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, book_id TEXT,"
                + " url TEXT, chapter_index INTEGER, chapter_name TEXT, location INTEGER, idx INTEGER,"
                + " end_location INTEGER, end_index INTEGER, actual_offset INTEGER, actual_index INTEGER,"
                + " mark_time INTEGER)");
        // One history row per file path.
        db.execSQL("CREATE TABLE history (file_path TEXT PRIMARY KEY, book_id TEXT, site_id TEXT,"
                + " chapter_index INTEGER, chapter_name TEXT, location INTEGER, section_offset INTEGER,"
                + " percent INTEGER, summary TEXT, mark_time INTEGER, site_flag INTEGER, url TEXT,"
                + " site_type INTEGER, actual_index INTEGER, read_start INTEGER, read_duration INTEGER,"
                + " word_count INTEGER, page_count INTEGER)");
        db.execSQL("CREATE TABLE web_chapter (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, site_id TEXT,"
                + " chapter_index INTEGER, name TEXT, file_path TEXT, location INTEGER, idx INTEGER,"
                + " bookmarked INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE read_record (record_key TEXT PRIMARY KEY, file_path TEXT, book_id TEXT, url TEXT,"
                + " chapter_index INTEGER, chapter_name TEXT, chapters TEXT, page_mode INTEGER, text_size REAL,"
                + " line_spacing REAL, padding INTEGER)");
        db.execSQL("CREATE TABLE book_record (record_key TEXT PRIMARY KEY, type INTEGER, url TEXT,"
                + " update_count INTEGER)");
        // book_info has no key, so nothing stops two rows for one id; saveBook deletes before
        // inserting to keep one.
        db.execSQL("CREATE TABLE book_info (book_id TEXT, book_name TEXT, author TEXT, file_path TEXT)");
        db.execSQL("CREATE TABLE store_book (file_path TEXT PRIMARY KEY, file_name TEXT, book_id TEXT)");
    }

    /** The details of the books stored under this id. */
    public ArrayList<BookInfo> findBooks(String bookId) {
        ArrayList<BookInfo> list = new ArrayList<BookInfo>();
        // A null id returns an empty list without querying.
        if (bookId == null) {
            return list;
        }
        // The cursor closes when the block ends; the columns come back in the order asked for and
        // go to BookInfo in that order: id, name, author, path.
        try (Cursor c = getWritableDatabase().query("book_info", new String[]{"book_id", "book_name", "author",
                "file_path"}, "book_id = ?", new String[]{bookId}, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new BookInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return list;
    }

    /** The details of the book with this id, or null. */
    public BookInfo findBook(String bookId) {
        ArrayList<BookInfo> list = findBooks(bookId);
        // The query has no ORDER BY, so with several rows for one id the first is whichever SQLite
        // returns.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Keeps a book's details, in place of those stored under its id before. */
    public void saveBook(BookInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete, then insert, so the new details replace every row under the id.
        db.delete("book_info", "book_id = ?", new String[]{info.bookId});
        ContentValues v = new ContentValues();
        v.put("book_id", info.bookId);
        v.put("book_name", info.bookName);
        v.put("author", info.author);
        v.put("file_path", info.filePath);
        db.insert("book_info", null, v);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
