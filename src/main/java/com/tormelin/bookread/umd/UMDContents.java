/*
 * Both static lookups ignore their arguments and return fixed answers, so their callers must
 * handle -1 and null; the activity's screen is one line of text.
 */
package com.tormelin.bookread.umd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/**
 * The contents of a UMD book. No reader of this format is to be had, so the screen only says
 * that it can't be opened and gives no result. Its lookups find no chapter.
 */
public class UMDContents extends Activity {

    /**
     * The offset of the chapter before (1) or after (2) the position in the open UMD book; -1, as
     * no UMD book is open.
     */
    public static int getChapterOffset(long position, int direction) {
        return -1;
    }

    /** The name of the chapter at the position; null, as no UMD book is open. */
    public static String getChapterName(long position) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView is the whole layout, so no layout resource is needed; the message comes
        // from the string resource.
        TextView text = new TextView(this);
        text.setText(R.string.format_not_supported);
        setContentView(text);
    }
}
