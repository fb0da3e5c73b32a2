/*
 * Reads and writes the "history" table, one column per HistoryItem field, through BookDbHelper's
 * shared writable database. save writes all eighteen fields but get reads back only ten, so an
 * item's site and reading-time fields come back at their defaults. queryHistory and queryChapter
 * return open cursors that the caller must close; get closes its own.
 */
package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.favorite.data.HistoryItem;

import java.util.ArrayList;

/** Reading history: one row a book file, where it was left and when. */
public class HistoryDatabase {

    /**
     * Asks for the writable database on every call rather than holding one, so each statement uses
     * whatever BookDbHelper's instance returns at that moment.
     */
    private SQLiteDatabase db() {
        return BookDbHelper.getInstance().getWritableDatabase();
    }

    /** Keeps the item, replacing the book's earlier row. */
    public void save(HistoryItem item) {
        ContentValues v = new ContentValues();
        v.put("file_path", item.getFilePath());
        v.put("book_id", item.getBookId());
        v.put("site_id", item.getSiteId());
        v.put("chapter_index", item.getChapterIndex());
        v.put("chapter_name", item.getChapterName());
        v.put("location", item.getLocation());
        v.put("section_offset", item.getSectionOffset());
        v.put("percent", item.getPercent());
        v.put("summary", item.getSummary());
        v.put("mark_time", item.getMarkTime());
        v.put("site_flag", item.getSiteFlag());
        v.put("url", item.getUrl());
        v.put("site_type", item.getSiteType());
        v.put("actual_index", item.getActualIndex());
        v.put("read_start", item.getReadStartTime());
        v.put("read_duration", item.getReadDuration());
        v.put("word_count", item.getReadWordCount());
        v.put("page_count", item.getReadPageCount());
        // CONFLICT_REPLACE makes SQLite delete the rows that clash with a unique key of the table
        // and then insert, instead of failing.
        db().insertWithOnConflict("history", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Where the book was left, or null when it has no history. */
    public HistoryItem get(String filePath) {
        try (Cursor c = db().query("history", new String[]{"file_path", "book_id", "site_id", "chapter_index",
                        "chapter_name", "location", "section_offset", "percent", "summary", "mark_time"},
                "file_path = ?", new String[]{filePath}, null, null, null)) {
            // No row for the path gives null; with several, only the first the cursor yields is
            // used.
            if (!c.moveToFirst()) {
                return null;
            }
            HistoryItem item = new HistoryItem();
            item.setFilePath(c.getString(0));
            item.setBookId(c.getString(1));
            item.setSiteId(c.getString(2));
            item.setChapterIndex(c.getInt(3));
            item.setChapterName(c.getString(4));
            item.setLocation(c.getLong(5));
            item.setSectionOffset(c.getInt(6));
            item.setPercent(c.getInt(7));
            item.setSummary(c.getString(8));
            item.setMarkTime(c.getLong(9));
            return item;
        }
    }

    /** The book's row as a launch by URL reads it: chapter_index, site_id, book_id, site_flag. */
    public Cursor queryHistory(String filePath) {
        // The cursor is returned open, before its first row; the caller reads it by these four
        // column positions and closes it.
        return db().query("history", new String[]{"chapter_index", "site_id", "book_id", "site_flag"},
                "file_path = ?", new String[]{filePath}, null, null, null);
    }

    /**
     * The history row of a chapter of the book whose file has this name (without its extension):
     * file_path, book_id, site_id, chapter_index, chapter_name, location, section_offset, percent,
     * url.
     */
    public Cursor queryChapter(String bookName, int chapterIndex) {
        // The two patterns match the name as the last part of the path, with or without an
        // extension: for "Moon", "/sd/Moon.txt" and "/sd/Moon" match but "/sd/NewMoon.txt" does
        // not, since the slash must come right before the name. Newest mark_time comes first.
        return db().query("history", new String[]{"file_path", "book_id", "site_id", "chapter_index",
                        "chapter_name", "location", "section_offset", "percent", "url"},
                "chapter_index = ? AND (file_path LIKE ? OR file_path LIKE ?)",
                new String[]{String.valueOf(chapterIndex), "%/" + bookName + ".%", "%/" + bookName},
                null, null, "mark_time DESC");
    }

    /** Removes the history of an online book: its site type (0 read, 1 comic, 2 listen) and id. */
    public void deleteOnline(int siteType, String bookId) {
        db().delete("history", "site_type = ? AND book_id = ?", new String[]{String.valueOf(siteType),
                String.valueOf(bookId)});
    }

    /**
     * Removes the history rows that match each of the given values: file, book id, launch URL, site
     * flag, site id; a null string matches any.
     */
    public void deleteEntry(String filePath, String bookId, String url, int siteFlag, String siteId) {
        // The site flag is always in the filter, so rows with another flag are never removed,
        // whatever else is null.
        StringBuilder where = new StringBuilder("site_flag = ?");
        ArrayList<String> args = new ArrayList<String>();
        args.add(String.valueOf(siteFlag));
        // Each non-null value adds its clause and its argument in the same pass, keeping
        // placeholders and arguments in step: with only filePath "/a/b.txt" and flag 1, the filter
        // is "site_flag = ? AND file_path = ?" with arguments "1" and "/a/b.txt".
        String[][] pairs = {{"file_path", filePath}, {"book_id", bookId}, {"url", url}, {"site_id", siteId}};
        for (String[] pair : pairs) {
            if (pair[1] != null) {
                where.append(" AND ").append(pair[0]).append(" = ?");
                args.add(pair[1]);
            }
        }
        db().delete("history", where.toString(), args.toArray(new String[0]));
    }

    public void delete(HistoryItem item) {
        // Goes by the file path alone; the item's other fields play no part.
        deleteByPath(item.getFilePath());
    }

    public void deleteByPath(String filePath) {
        db().delete("history", "file_path = ?", new String[]{filePath});
    }
}
