/*
 * Shows only a text view with the format_not_supported string. It never calls setResult, so a
 * caller waiting for a result gets RESULT_CANCELED with no data.
 */
package com.tormelin.bookread.chm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/**
 * The contents of a CHM book. No reader of this format is to be had, so the screen only says
 * that it can't be opened and gives no result.
 */
public class CHMIndex2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.format_not_supported);
        setContentView(text);
    }
}
