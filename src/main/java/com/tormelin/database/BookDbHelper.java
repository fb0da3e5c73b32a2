package com.tormelin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;

/**
 * The reader's database ("reader.db"): the chapters that splitting found and each book's split
 * state, bookmarks, reading history and the chapters of web books. The stores in this package and
 * db.WebChapterStore read and write it.
 */
public class BookDbHelper extends SQLiteOpenHelper {
    private static BookDbHelper instance;

    public static synchronized BookDbHelper getInstance() {
        if (instance == null) {
            instance = new BookDbHelper(ApplicationInit.appContext);
        }
        return instance;
    }

    BookDbHelper(Context context) {
        super(context, "reader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chapters (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, title TEXT,"
                + " offset INTEGER, type INTEGER, extract_dir TEXT, percent INTEGER)");
        db.execSQL("CREATE TABLE split_state (file_path TEXT PRIMARY KEY, state INTEGER, block_size INTEGER,"
                + " progress INTEGER, extract_dir TEXT)");
        db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, book_id TEXT,"
                + " url TEXT, chapter_index INTEGER, chapter_name TEXT, location INTEGER, idx INTEGER,"
                + " end_location INTEGER, end_index INTEGER, actual_offset INTEGER, actual_index INTEGER,"
                + " mark_time INTEGER)");
        db.execSQL("CREATE TABLE history (file_path TEXT PRIMARY KEY, book_id TEXT, site_id TEXT,"
                + " chapter_index INTEGER, chapter_name TEXT, location INTEGER, section_offset INTEGER,"
                + " percent INTEGER, summary TEXT, mark_time INTEGER, site_flag INTEGER, url TEXT,"
                + " site_type INTEGER, actual_index INTEGER, read_start INTEGER, read_duration INTEGER,"
                + " word_count INTEGER, page_count INTEGER)");
        db.execSQL("CREATE TABLE web_chapter (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, site_id TEXT,"
                + " chapter_index INTEGER, name TEXT, file_path TEXT, location INTEGER, idx INTEGER,"
                + " bookmarked INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
