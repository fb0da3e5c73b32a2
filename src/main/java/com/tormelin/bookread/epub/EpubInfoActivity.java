package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.changdulib.util.LogUtil;

import java.util.ArrayList;

/**
 * The contents of an EPUB book ("absolutePath"): its chapter titles; picking one returns RESULT_OK
 * with its "chapterIndex".
 */
public class EpubInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> titles = new ArrayList<String>();
        try {
            EpubBook book = EpubBook.open(getIntent().getStringExtra("absolutePath"));
            for (int i = 0; i < book.getChapterCount(); i++) {
                titles.add(book.getChapter(i).getTitle());
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("chapterIndex", position));
            finish();
        });
        setContentView(list);
    }
}
