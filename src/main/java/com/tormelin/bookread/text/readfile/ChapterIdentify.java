/*
 * Lists the chapters stored for a book path and returns the one picked to the caller. onCreate
 * reads the path from the launching intent and fills two parallel lists, titles and offsets, in
 * the cursor's row order. It then shows the titles; a tap calls pick, which puts the entry at that
 * position of both lists into the result and finishes.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.database.BookDataStore;
import com.tormelin.database.DatabaseFactory;

import java.util.ArrayList;

/**
 * The chapter list of a plain-text book, as the split service stored it: picking a chapter returns
 * RESULT_CHAPTER with the book ("absolutePath"), the chapter's name ("chapterName") and its place
 * ("location", the byte offset of its heading; "sectOffset" 0).
 */
public class ChapterIdentify extends Activity {
    /** The result code of a chapter picked, as the reader reads it for its request 989. */
    public static final int RESULT_CHAPTER = 45;

    /**
     * titles and offsets are filled together, so index i of each describes the same chapter; pick
     * relies on that.
     */
    private final ArrayList<String> titles = new ArrayList<String>();
    private final ArrayList<Long> offsets = new ArrayList<Long>();
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("absolutePath");
        BookDataStore store = DatabaseFactory.getBookDataStore();
        // Without a path no query runs and the list stays empty, so nothing can be picked.
        if (path != null) {
            try (Cursor c = store.queryChapters(path, null)) {
                while (c.moveToNext()) {
                    // Column 1 is read as the chapter title and column 2 as its offset.
                    titles.add(c.getString(1));
                    offsets.add(c.getLong(2));
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        setContentView(list);
    }

    void pick(int position) {
        Intent result = new Intent();
        result.putExtra("absolutePath", path);
        // The chapter name goes back as the caller sent it; the title that was picked goes in
        // chapterTitle.
        result.putExtra("chapterName", getIntent().getStringExtra("chapterName"));
        result.putExtra("chapterTitle", titles.get(position));
        result.putExtra("location", offsets.get(position));
        result.putExtra("sectOffset", 0);
        setResult(RESULT_CHAPTER, result);
        finish();
    }
}
