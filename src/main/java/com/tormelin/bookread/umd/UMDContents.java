package com.tormelin.bookread.umd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/**
 * The contents of a UMD book. The UMD format has no reader here: the screen says the format can't
 * be opened, and the book has no chapters to find.
 */
public class UMDContents extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.format_not_supported, getIntent().getStringExtra("absolutePath")));
        setContentView(text);
    }

    /** The offset of the chapter before (direction 1) or after (2) the position: -1, none. */
    public static int getChapterOffset(long position, int direction) {
        return -1;
    }

    public static String getChapterName(long position) {
        return null;
    }
}
