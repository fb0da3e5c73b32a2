/*
 * Builds its list in code. onCreate loads the chapters from the web chapter database, and their
 * names feed a plain ArrayAdapter in the same order. A tap maps the position back to the chapter
 * in the chapters field to build the result. Leaving with the back key gives RESULT_CANCELED with
 * no data.
 */
package com.tormelin.webbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.database.DatabaseFactory;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fetched chapters of a web book ("bookid", "siteid"), the one being read ("chapterIndex")
 * selected. Picking one returns RESULT_OK with its "chapterIndex", "chapterName" and the file its
 * text is in ("absolutePath").
 */
public class WebBookChapterActivity extends Activity {
    private List<DbWebChapter> chapters = new ArrayList<DbWebChapter>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty bundle, so the strings read as null and chapterIndex
        // reads as 0.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String name = extras.getString("bookname");
        if (name != null) {
            setTitle(name);
        }
        chapters = DatabaseFactory.getWebChapterDb().getChapters(extras.getString("bookid"),
                extras.getString("siteid"), 0, Integer.MAX_VALUE);
        ArrayList<String> names = new ArrayList<String>();
        int current = -1;
        for (DbWebChapter chapter : chapters) {
            if (chapter.webChp.getIndex() == extras.getInt("chapterIndex")) {
                // current is a position in names, not a chapter index; when several chapters
                // match, the last one wins.
                current = names.size();
            }
            names.add(chapter.webChp.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        if (current >= 0) {
            // Scrolls the list so the chapter being read is in view; with no match, the list
            // starts at the top.
            list.setSelection(current);
        }
        setContentView(list);
    }

    void pick(int position) {
        // position indexes chapters directly, because names was filled in the same order.
        DbWebChapter chapter = chapters.get(position);
        Intent result = new Intent();
        result.putExtra("chapterIndex", chapter.webChp.getIndex());
        result.putExtra("chapterName", chapter.webChp.getName());
        result.putExtra("absolutePath", chapter.filePath);
        setResult(RESULT_OK, result);
        finish();
    }
}
