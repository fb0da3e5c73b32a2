package com.tormelin.bookread.chm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/** The contents of a CHM book. The CHM format has no reader here: the screen says so. */
public class CHMIndex2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.format_not_supported, getIntent().getStringExtra("absolutePath")));
        setContentView(text);
    }
}
