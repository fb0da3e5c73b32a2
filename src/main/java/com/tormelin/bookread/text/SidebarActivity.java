package com.tormelin.bookread.text;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;

/**
 * The reader's side panel of a book: the intent's "bookID", "bookName" and "resType".
 */
public class SidebarActivity extends BaseActivity {

    private TextView bookView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookView = new TextView(this);
        setContentView(bookView);
        refresh(false, false);
    }

    /** Shows the book again, as an action changed it. */
    public void refresh(boolean keepPosition, boolean afterAction) {
        String name = getIntent().getStringExtra("bookName");
        bookView.setText(name == null || name.isEmpty() ? getIntent().getStringExtra("bookID") : name);
    }
}
