/*
 * Keeps two kinds of bookmark rows in one table: chapter bookmarks, found by file, chapter index
 * and place (location, then idx), and archive-entry bookmarks, found by file and chapter name.
 * Each writer deletes any row with the same key before inserting, so a place holds at most one
 * mark. Queries return open cursors, which the caller closes, for example with closeCursor.
 */
package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Bookmarks: a place in a book (file, chapter, the page's start and end) kept under the book's
 * file path and, for a store book, its id and launch URL.
 */
public class BookmarkDatabase {

    private SQLiteDatabase db() {
        return BookDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * The bookmarks that fall on the page from (location, index) to (endLocation, endIndex) of the
     * chapter: those whose place is on it.
     */
    public Cursor queryMark(String filePath, String bookId, String url, int chapterIndex, String chapterName,
                            long location, int index, long endLocation, int endIndex, int actualOffset,
                            int actualIndex) {
        // Places compare as pairs, location first and idx second: a mark is on the page when it is
        // at or after (location, index) and before the end, so with a page from (100, 5) to (200,
        // 3) a mark at (150, 9) is on it and (100, 4) is not. The end index is raised to at least
        // index + 1, so a page from (100, 0) to (100, 0) still finds a mark at (100, 0).
        return db().rawQuery("SELECT _id, location, idx, chapter_name FROM bookmark WHERE file_path = ?"
                        + " AND chapter_index = ? AND (location > ? OR (location = ? AND idx >= ?))"
                        + " AND (location < ? OR (location = ? AND idx < ?))",
                new String[]{filePath, String.valueOf(chapterIndex), String.valueOf(location),
                        String.valueOf(location), String.valueOf(index), String.valueOf(endLocation),
                        String.valueOf(endLocation), String.valueOf(Math.max(endIndex, index + 1))});
    }

    /** Keeps a bookmark at the page's start, replacing one already there; true when stored. */
    public boolean updateMark(String filePath, String bookId, String url, int chapterIndex, String chapterName,
                              long location, int index, long endLocation, int endIndex, int actualOffset,
                              int actualIndex) {
        // Clearing the old mark at the same place first keeps one mark per place, with the newest
        // time.
        deleteMark(filePath, chapterIndex, location, index);
        ContentValues v = new ContentValues();
        v.put("file_path", filePath);
        v.put("book_id", bookId);
        v.put("url", url);
        v.put("chapter_index", chapterIndex);
        v.put("chapter_name", chapterName);
        v.put("location", location);
        v.put("idx", index);
        v.put("end_location", endLocation);
        v.put("end_index", endIndex);
        v.put("actual_offset", actualOffset);
        v.put("actual_index", actualIndex);
        // The time orders the lists newest first.
        v.put("mark_time", System.currentTimeMillis());
        // insert gives -1 when the row could not be stored.
        return db().insert("bookmark", null, v) != -1;
    }

    /** Removes the bookmark at this place; true when there was one. */
    public boolean deleteMark(String filePath, int chapterIndex, long location, int index) {
        // delete returns the number of rows removed, so true means at least one mark was at that
        // exact place.
        return db().delete("bookmark", "file_path = ? AND chapter_index = ? AND location = ? AND idx = ?",
                new String[]{filePath, String.valueOf(chapterIndex), String.valueOf(location),
                        String.valueOf(index)}) > 0;
    }

    /** The book's bookmarks, newest first: _id, chapter_index, chapter_name, location, idx, mark_time. */
    public Cursor queryMarks(String filePath) {
        // _id breaks ties between marks stored in the same millisecond, putting the later insert
        // first.
        return db().query("bookmark", new String[]{"_id", "chapter_index", "chapter_name", "location", "idx",
                "mark_time"}, "file_path = ?", new String[]{filePath}, null, null, "mark_time DESC, _id DESC");
    }

    /**
     * The bookmark of an entry of an archive (the entry's name as the chapter name), the newest
     * first: _id, chapter_name, location, idx.
     */
    public Cursor queryBookmark(String filePath, String chapterName) {
        return db().query("bookmark", new String[]{"_id", "chapter_name", "location", "idx"},
                "file_path = ? AND chapter_name = ?", new String[]{filePath, chapterName}, null, null,
                "mark_time DESC, _id DESC");
    }

    /** Keeps the place in an archive's entry, in place of the entry's bookmark before. */
    public void saveBookmark(String filePath, String bookId, long location, int index, long endLocation,
                             int endIndex, int actualOffset, String chapterName) {
        // One row per entry: the entry's old mark goes first, and chapter_index and url are left
        // null in these rows.
        db().delete("bookmark", "file_path = ? AND chapter_name = ?", new String[]{filePath, chapterName});
        ContentValues v = new ContentValues();
        v.put("file_path", filePath);
        v.put("book_id", bookId);
        v.put("chapter_name", chapterName);
        v.put("location", location);
        v.put("idx", index);
        v.put("end_location", endLocation);
        v.put("end_index", endIndex);
        v.put("actual_offset", actualOffset);
        v.put("mark_time", System.currentTimeMillis());
        db().insert("bookmark", null, v);
    }

    public void deleteByPath(String filePath) {
        db().delete("bookmark", "file_path = ?", new String[]{filePath});
    }

    /** Removes the bookmarks of a store book by its id (and file, when given). */
    public void deleteByBookId(String filePath, String bookId) {
        // Without a file path, the id's marks go from every file.
        if (filePath == null) {
            db().delete("bookmark", "book_id = ?", new String[]{bookId});
        } else {
            db().delete("bookmark", "book_id = ? AND file_path = ?", new String[]{bookId, filePath});
        }
    }

    public void closeCursor(Cursor c) {
        // Accepts null, so it can be called whether or not a query produced a cursor.
        if (c != null) {
            c.close();
        }
    }
}
