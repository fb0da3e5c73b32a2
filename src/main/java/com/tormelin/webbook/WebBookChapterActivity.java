package com.tormelin.webbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.database.DatabaseFactory;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fetched chapters of a web book ("bookid", "siteid", "bookname"); picking one returns
 * RESULT_OK with its "chapterIndex" and "chapterName".
 */
public class WebBookChapterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("bookname"));
        final List<DbWebChapter> chapters = DatabaseFactory.getWebChapterDb().getChapters(
                getIntent().getStringExtra("bookid"), getIntent().getStringExtra("siteid"), 0, Integer.MAX_VALUE);
        ArrayList<String> names = new ArrayList<String>();
        for (DbWebChapter chapter : chapters) {
            names.add(chapter.webChp.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            DbWebChapter chapter = chapters.get(position);
            setResult(RESULT_OK, new Intent().putExtra("chapterIndex", chapter.webChp.getIndex())
                    .putExtra("chapterName", chapter.webChp.getName()));
            finish();
        });
        setContentView(list);
    }
}
