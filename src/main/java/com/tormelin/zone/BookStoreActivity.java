/*
 * Opens the book store page, filling in the store's start address when the intent gives none, and
 * lets callers reload the page through the style layout.
 */
package com.tormelin.zone;

import android.os.Bundle;

import com.tormelin.AppConfig;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.style.StyleActivity;

/**
 * The book store tab's page: the store home (AppConfig.bookStoreUrl) unless its intent names
 * another page. currentTabIndex is the store's tab shown (0 its home, 4 the free books).
 */
public class BookStoreActivity extends StyleActivity {

    /**
     * Static, so every instance of this screen shares one value.
     */
    public static int currentTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A relative address starting with "/" gets NetWriter.serverHost put in front; an absolute
        // one is used as given. The extra is set before super.onCreate, so the intent already
        // carries it when the base setup runs.
        if (getIntent().getStringExtra(KEY_VISIT_URL) == null) {
            String url = AppConfig.bookStoreUrl;
            getIntent().putExtra(KEY_VISIT_URL, url.startsWith("/") ? NetWriter.serverHost + url : url);
        }
        super.onCreate(savedInstanceState);
    }

    /** Pulls the store page again and shows it from its top. */
    public void refresh() {
        // Does nothing when there is no style layout yet.
        if (getStyleLayout() != null) {
            getStyleLayout().refresh(false, false);
        }
    }
}
