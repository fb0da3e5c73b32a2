/*
 * Builds its only view, a TextView, from the two string extras, so it is blank when both are
 * absent.
 */
package com.tormelin.bookshelf.synopsis;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A book's synopsis screen: the book's name and synopsis as the intent carries them
 * ("bookname", "synopsis"). The reader closes it when it opens the book.
 */
public class SynopsisActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String name = getIntent().getStringExtra("bookname");
        String synopsis = getIntent().getStringExtra("synopsis");
        // A missing name shows as empty, and a missing synopsis adds no blank line; "A" and "B"
        // give "A", a blank line, then "B".
        text.setText((name == null ? "" : name) + (synopsis == null ? "" : "\n\n" + synopsis));
        setContentView(text);
    }
}
