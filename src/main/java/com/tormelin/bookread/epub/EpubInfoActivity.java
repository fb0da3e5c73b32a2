/*
 * Reads the book's path from "absolutePath" and takes the book from EpubResourceCache. It fills a
 * non-selectable header with the title and author and lists one row per chapter title. Because the
 * header is row 0, list positions run one ahead of chapter indexes in both directions. Picking a
 * row returns that chapter's index together with the same path.
 */
package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.changdulib.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An EPUB book's details and contents: its title and author above its chapters, the one being
 * read ("chapterIndex") selected. Picking a chapter returns RESULT_OK with its "chapterIndex".
 */
public class EpubInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        TextView header = new TextView(this);
        // Passing false makes the header row unselectable, so taps only ever land on chapters.
        list.addHeaderView(header, null, false);
        ArrayList<String> titles = new ArrayList<String>();
        try {
            EpubBook book = EpubResourceCache.get(getIntent().getStringExtra("absolutePath"));
            EpubParser.Metadata meta = book.getMetadata();
            header.setText((meta.getTitle() == null ? "" : meta.getTitle())
                    + (meta.getAuthor() == null ? "" : "\n" + meta.getAuthor()));
            for (int i = 0; i < book.getChapterCount(); i++) {
                titles.add(book.getChapter(i).getTitle());
            }
        } catch (IOException e) {
            LogUtil.e(e);
            header.setText(R.string.format_not_supported);
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row, so tapping the first chapter gives position
                // 1 and therefore chapter 0.
                pick(position - 1);
            }
        });
        // Defaults to chapter 0. An index outside the list leaves the selection at the top.
        int current = getIntent().getIntExtra("chapterIndex", 0);
        if (current >= 0 && current < titles.size()) {
            // Offset by one for the header; for example, chapter 3 is list row 4.
            list.setSelection(current + 1);
        }
        setContentView(list);
    }

    void pick(int chapterIndex) {
        Intent result = new Intent();
        result.putExtra("chapterIndex", chapterIndex);
        // The path is sent back so the caller knows which book the index belongs to.
        result.putExtra("absolutePath", getIntent().getStringExtra("absolutePath"));
        setResult(RESULT_OK, result);
        finish();
    }
}
