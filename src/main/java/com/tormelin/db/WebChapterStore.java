/*
 * Stores one row in "web_chapter" per book, site and chapter index, linking the chapter name to
 * the file its text was saved in. saveChapter keeps that single row by deleting before inserting;
 * getChapters and findChapterByPath both go through query, which sorts by chapter index and caps
 * the row count.
 */
package com.tormelin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.database.BookDbHelper;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.util.ArrayList;
import java.util.List;

/** The chapters of web books that have been fetched, by book, site and index, with their files. */
public class WebChapterStore {

    private SQLiteDatabase db() {
        return BookDbHelper.getInstance().getWritableDatabase();
    }

    public void saveChapter(String bookId, String siteId, int index, String name, String filePath) {
        // Deleting the old row first means saving the same chapter twice leaves one row, with the
        // later name and path.
        db().delete("web_chapter", "book_id = ? AND site_id = ? AND chapter_index = ?",
                new String[]{bookId, siteId, String.valueOf(index)});
        ContentValues v = new ContentValues();
        v.put("book_id", bookId);
        v.put("site_id", siteId);
        v.put("chapter_index", index);
        v.put("name", name);
        v.put("file_path", filePath);
        db().insert("web_chapter", null, v);
    }

    /** Up to count chapters of the book from the index on, in order. */
    public List<DbWebChapter> getChapters(String bookId, String siteId, int index, int count) {
        // Chapters need only an index at or above the given one, so gaps are skipped: from index
        // 10 with count 3 and stored indices 10, 12, 15, 16 the result is 10, 12, 15.
        return query("book_id = ? AND site_id = ? AND chapter_index >= ?",
                new String[]{String.valueOf(bookId), String.valueOf(siteId), String.valueOf(index)}, count);
    }

    /** The chapter whose text is in the file, or null. */
    public DbWebChapter findChapterByPath(String filePath) {
        List<DbWebChapter> list = query("file_path = ?", new String[]{String.valueOf(filePath)}, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<DbWebChapter> query(String where, String[] args, int limit) {
        List<DbWebChapter> list = new ArrayList<DbWebChapter>();
        // The limit goes into SQL LIMIT, so a count of 0 gives an empty list.
        try (Cursor c = db().query("web_chapter", new String[]{"book_id", "site_id", "chapter_index", "name",
                "file_path"}, where, args, null, null, "chapter_index", String.valueOf(limit))) {
            while (c.moveToNext()) {
                list.add(new DbWebChapter(c.getString(0), c.getString(1),
                        new DbWebChapter.WebChapter(c.getInt(2), c.getString(3)), c.getString(4)));
            }
        }
        return list;
    }
}
