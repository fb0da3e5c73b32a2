/*
 * Answers every chapter lookup with a fixed "nothing found": no index, offset -1, a null name, and
 * no current or opened book. buildIndex, openBook and open do nothing, so calling them first
 * changes none of these answers. The screen shows only the format_not_supported text and sets no
 * result.
 */
package com.tormelin.bookread.ndb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/**
 * The contents of an NDB book. No reader of this format is to be had, so the screen only says
 * that it can't be opened and gives no result. Its lookups find no chapter, and no book is ever
 * open.
 */
public class NdbType1Activity extends Activity {

    /** Whether the chapter index of the book is built: never, as NDB books can't be read. */
    public static boolean isIndexed(String path) {
        return false;
    }

    /** Would build the chapter index; NDB books can't be read, so there is none. */
    public static void buildIndex(String path) {
    }

    /** The offset of the chapter before (1) or after (2) the position; -1, no chapter. */
    public static int getChapterOffset(long position, int direction) {
        return -1;
    }

    /**
     * Always false for any path, because openBook and open keep nothing.
     */
    public static boolean isCurrentBook(String path) {
        return false;
    }

    /** Would open the book for the lookups; NDB books can't be read, so none is open after. */
    public static void openBook(String path) {
    }

    /**
     * False even right after open or openBook has been called with the same path.
     */
    public static boolean isOpened(String path) {
        return false;
    }

    /** Would open the book for the lookups; NDB books can't be read, so none is open after. */
    public static void open(String path) {
    }

    /** The name of the chapter at the position; null, no book is open. */
    public static String getChapterName(long position) {
        return null;
    }

    /**
     * The text view is built in code rather than from a layout, and it is the whole content of the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.format_not_supported);
        setContentView(text);
    }
}
