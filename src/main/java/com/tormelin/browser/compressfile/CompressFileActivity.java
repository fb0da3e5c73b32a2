/*
 * Reads the text entries of the archive named by the intent and lists them, or shows a notice when
 * there are none. The entry named by "chapterName" is scrolled into view. A tap hands the archive
 * path, the chosen name, its index and the whole listing to the text reader, then this screen
 * closes.
 */
package com.tormelin.browser.compressfile;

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
 * The books inside an archive ("compressfilepath"): its text entries, the one being read
 * ("chapterName") selected. Picking one opens it in the text reader with the archive's listing,
 * so that the reader can turn on to the next entry.
 */
public class CompressFileActivity extends Activity {
    /** The text reader, started by name as it is built apart from this screen. */
    static final String READER = "com.tormelin.bookread.text.TextViewerActivity";

    /**
     * The archive's path, taken from the intent; open() passes it to the reader under two extra
     * names.
     */
    private String archive;
    /**
     * Starts out empty, so a read that fails leaves it empty and the notice is shown instead of
     * the list.
     */
    private ArrayList<String> entries = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        archive = getIntent().getStringExtra("compressfilepath");
        try {
            entries = new ZipCompressFile(archive).textEntries();
        } catch (IOException e) {
            LogUtil.e(e);
        }
        if (entries.isEmpty()) {
            TextView text = new TextView(this);
            text.setText(R.string.compress_no_entries);
            setContentView(text);
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        // indexOf gives -1 when "chapterName" is missing or isn't one of the entries, and then no
        // row is selected.
        int current = entries.indexOf(getIntent().getStringExtra("chapterName"));
        if (current >= 0) {
            list.setSelection(current);
        }
        setContentView(list);
    }

    /**
     * The same list and the same position each go under three extra names. The archive path also
     * goes under two names, so the reader sees one consistent listing whichever names it reads.
     */
    void open(int position) {
        Intent intent = new Intent().setClassName(this, READER);
        intent.putExtra("absolutePath", archive);
        intent.putExtra("chapterName", entries.get(position));
        intent.putExtra("from", "RARBrowser");
        intent.putStringArrayListExtra("filePathList", entries);
        intent.putExtra("filePosition", position);
        intent.putExtra("compressFileAbsolutePath", archive);
        intent.putStringArrayListExtra("fileList", entries);
        intent.putExtra("chapterIndex", position);
        intent.putStringArrayListExtra("compressEntryIdList", entries);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the reader skips
        // the listing.
        finish();
    }
}
