package com.tormelin.browser.compressfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.LogUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The texts inside a zip book ("compressfilepath"); picking one reads it, with the list of texts
 * handed on so that the reader can turn from one to the next.
 */
public class CompressFileActivity extends Activity {
    private final ArrayList<String> entries = new ArrayList<String>();
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("compressfilepath");
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry entry = all.nextElement();
                if (!entry.isDirectory() && ZipCompressFile.isText(entry.getName())) {
                    entries.add(entry.getName());
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
        setContentView(list);
    }

    void open(int position) {
        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtra("absolutePath", path);
        intent.putExtra("compressFileAbsolutePath", path);
        intent.putExtra("chapterName", entries.get(position));
        intent.putExtra("from", "RARBrowser");
        intent.putStringArrayListExtra("filePathList", entries);
        intent.putStringArrayListExtra("fileList", entries);
        intent.putExtra("filePosition", position);
        startActivity(intent);
        finish();
    }
}
