/*
 * Reads and writes two tables of the BookDbHelper database: chapters, with several rows per book
 * ordered by offset, and split_state, with one row per file path. Every call fetches the shared
 * writable database afresh. Writes that must land together go between beginTransaction and
 * endTransaction, with setTransactionSuccessful before the end.
 */
package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The chapters that splitting found in a plain-text book, and each book's split state: 0 not
 * split, 1 stopped part way, 2 split (its chapters are stored).
 */
public class BookDataStore {
    public static final int STATE_NONE = 0;
    public static final int STATE_CANCELED = 1;
    public static final int STATE_SPLIT = 2;

    private SQLiteDatabase db() {
        return BookDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * Android ties a transaction to the calling thread, so all three calls and the writes between
     * them must come from one thread; ending without setTransactionSuccessful rolls everything
     * back.
     */
    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    public void deleteChapters(String filePath) {
        db().delete("chapters", "file_path = ?", new String[]{filePath});
    }

    public void insertChapter(String filePath, String title, long offset, int type, String extractDir, int percent) {
        ContentValues v = new ContentValues();
        v.put("file_path", filePath);
        v.put("title", title);
        v.put("offset", offset);
        v.put("type", type);
        v.put("extract_dir", extractDir);
        v.put("percent", percent);
        db().insert("chapters", null, v);
    }

    /** The chapters of the book in file order: _id, title, offset, percent. */
    public Cursor queryChapters(String filePath, String chapterName) {
        // The chapter name is not used; ordering by offset gives the chapters in the order they
        // sit in the file, and the caller closes the cursor.
        return db().query("chapters", new String[]{"_id", "title", "offset", "percent"}, "file_path = ?",
                new String[]{filePath}, null, null, "offset");
    }

    /** Marks the book as not split, at this progress, before a new split. */
    public void resetProgress(String filePath, String extractDir, int progress) {
        setSplitState(filePath, STATE_NONE, 0, progress, extractDir);
    }

    public void setSplitState(String filePath, int state, int blockSize, int progress, String extractDir) {
        ContentValues v = new ContentValues();
        v.put("file_path", filePath);
        v.put("state", state);
        v.put("block_size", blockSize);
        v.put("progress", progress);
        v.put("extract_dir", extractDir);
        // file_path is the table's primary key, so replacing on conflict keeps one state row per
        // book, the latest.
        db().insertWithOnConflict("split_state", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The book's split state (STATE_SPLIT when its chapters are stored); the chapter name is not used. */
    public int getSplitState(String filePath, String chapterName) {
        if (filePath == null) {
            return STATE_NONE;
        }
        try (Cursor c = db().query("split_state", new String[]{"state"}, "file_path = ?",
                new String[]{filePath}, null, null, null)) {
            // A book with no row yet counts as not split.
            return c.moveToFirst() ? c.getInt(0) : STATE_NONE;
        }
    }

    /**
     * Brings the book's stored launch URL up to the one it is opened with now: its history and
     * bookmarks under the id get the URL. 1 when a stored row was brought up to date, else 0.
     */
    public int checkUpdate(String url, String bookId) {
        if (url == null || bookId == null) {
            return 0;
        }
        ContentValues v = new ContentValues();
        v.put("url", url);
        String[] args = {bookId, url};
        // url IS NULL is needed because url <> ? is never true for a null url. Example: a history
        // row with no url and two bookmarks with an old one are all updated, count 3, result 1;
        // calling again with the same url finds nothing to change and gives 0.
        int count = db().update("history", v, "book_id = ? AND (url IS NULL OR url <> ?)", args)
                + db().update("bookmark", v, "book_id = ? AND (url IS NULL OR url <> ?)", args);
        return count > 0 ? 1 : 0;
    }
}
