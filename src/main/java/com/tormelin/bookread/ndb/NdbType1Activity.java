package com.tormelin.bookread.ndb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/**
 * The contents of an NDB book. The NDB format has no reader here: the screen says the format
 * can't be opened, and the book has no chapter index (no chapter offset, no chapter name).
 */
public class NdbType1Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.format_not_supported, getIntent().getStringExtra("ndbtype1filepath")));
        setContentView(text);
    }

    public static boolean isIndexed(String path) {
        return false;
    }

    /** Builds the book's chapter index; an NDB file can't be read, so there is none to build. */
    public static void buildIndex(String path) {
    }

    /** The offset of the chapter before (direction 1) or after (2) the position: -1, none. */
    public static int getChapterOffset(long position, int direction) {
        return -1;
    }

    public static boolean isCurrentBook(String path) {
        return false;
    }

    public static void openBook(String path) {
    }

    public static boolean isOpened(String path) {
        return false;
    }

    public static void open(String path) {
    }

    /** The name of the chapter at the position: none, the book can't be read. */
    public static String getChapterName(long position) {
        return null;
    }
}
