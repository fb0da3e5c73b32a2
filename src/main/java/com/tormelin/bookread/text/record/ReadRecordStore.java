/*
 * Saves and loads a book's read record as one row of the read_record table, keyed by record_key.
 * The scalar fields have their own columns, and the chapter list is stored as a JSON array of
 * objects with path, index, offset and continuous. The panel layout takes four columns. load
 * rebuilds a ReadRecord from the row in the same shape that save writes it.
 */
package com.tormelin.bookread.text.record;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.bookread.text.textpanel.PanelLayout;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.database.BookDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps each book's read record (where it was left, the chapters on screen and the panel layout)
 * in the reader's database under the book's key, one record a book.
 */
public class ReadRecordStore {

    /**
     * Each call asks the database helper singleton for its writable database rather than keeping
     * one here.
     */
    private static SQLiteDatabase db() {
        return BookDbHelper.getInstance().getWritableDatabase();
    }

    /** A chapter record of the chapter file, to be filled in and added to a read record. */
    public static ChapterRecord createChapterRecord(String filePath) {
        return new ChapterRecord(filePath);
    }

    /** Keeps the record under the key, in place of the one before. */
    public static void save(String key, ReadRecord record) {
        ContentValues v = new ContentValues();
        v.put("record_key", key);
        v.put("file_path", record.bookPath);
        v.put("book_id", record.bookId);
        v.put("url", record.url);
        v.put("chapter_index", record.chapterIndex);
        v.put("chapter_name", record.chapterName);
        JSONArray chapters = new JSONArray();
        try {
            // If a JSONException stops the loop, it is logged and the entries put before it are
            // still saved.
            for (ChapterRecord chapter : record.getChapters()) {
                chapters.put(new JSONObject().put("path", chapter.getFilePath())
                        .put("index", chapter.getChapterIndex()).put("offset", chapter.getOffset())
                        .put("continuous", chapter.isContinuous()));
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        v.put("chapters", chapters.toString());
        PanelState state = record.getPanelState();
        // Without a layout the four layout columns are not put; load treats a null page_mode as no
        // panel state.
        if (state != null && state.layout != null) {
            v.put("page_mode", state.layout.pageMode);
            v.put("text_size", state.layout.textSize);
            v.put("line_spacing", state.layout.lineSpacing);
            v.put("padding", state.layout.padding);
        }
        // CONFLICT_REPLACE replaces a row that the insert conflicts with instead of failing, so
        // saving again under a key overwrites the old record.
        db().insertWithOnConflict("read_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The record kept under the key, or null. */
    public static ReadRecord load(String key) {
        if (key == null) {
            return null;
        }
        // The column indexes used below, 0 to 9, follow this projection's order; adding or moving
        // a column means changing both.
        try (Cursor c = db().query("read_record", new String[]{"file_path", "book_id", "url", "chapter_index",
                        "chapter_name", "chapters", "page_mode", "text_size", "line_spacing", "padding"},
                "record_key = ?", new String[]{key}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            ReadRecord record = new ReadRecord(c.getString(0), c.getString(1), c.getString(2), c.getInt(3),
                    c.getString(4));
            ArrayList<ChapterRecord> chapters = new ArrayList<ChapterRecord>();
            // A null chapters column reads as an empty array, so the record gets an empty list.
            JSONArray array = new JSONArray(c.isNull(5) ? "[]" : c.getString(5));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // A missing path gives a null file path, while a missing index, offset or
                // continuous key throws, which makes the whole load return null.
                ChapterRecord chapter = new ChapterRecord(o.optString("path", null));
                chapter.setChapterIndex(o.getInt("index"));
                chapter.setOffset(o.getLong("offset"));
                chapter.setContinuous(o.getBoolean("continuous"));
                chapters.add(chapter);
            }
            record.setChapters(chapters);
            // The four layout columns are read only when page_mode is set, in the order the
            // PanelLayout constructor takes them: pageMode, textSize, lineSpacing, padding.
            if (!c.isNull(6)) {
                record.setPanelState(new PanelState(new PanelLayout(c.getInt(6), c.getFloat(7), c.getFloat(8),
                        c.getInt(9))));
            }
            return record;
        } catch (JSONException e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * A null key is ignored, so removing for a book that has no key does nothing.
     */
    public static void remove(String key) {
        if (key != null) {
            db().delete("read_record", "record_key = ?", new String[]{key});
        }
    }
}
