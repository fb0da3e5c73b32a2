package com.tormelin.bookshelf.synopsis;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** A book's synopsis ("bookName", "synopsis" of its intent); the reader closes it when it opens the book. */
public class SynopsisActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String name = getIntent().getStringExtra("bookName");
        String synopsis = getIntent().getStringExtra("synopsis");
        text.setText((name == null ? "" : name + "\n\n") + (synopsis == null ? "" : synopsis));
        setContentView(text);
    }
}
