package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.changdulib.reader.TextReader;
import com.tormelin.changdulib.readfile.TextSearcher;

/**
 * Starts the search of the open text for the keyword of the search panel, from the page after the
 * one shown on; its hit or its end reaches the reader's search handler.
 */
final class TextPageHelper {
    private TextPageHelper() {
    }

    static void startSearch(TextViewerActivity activity) {
        String keyword = activity.editText == null ? "" : activity.editText.getText().toString().trim();
        TextReader source = activity.textDraw == null ? null : activity.textDraw.getSource();
        if (TextUtils.isEmpty(keyword) || source == null) {
            return;
        }
        activity.hideSearchKeyboard();
        activity.clearSearch();
        activity.searchKeyword = keyword;
        activity.searchResultCount = 0;
        activity.searchFinished = false;
        activity.pendingMessage = true;
        activity.showWaiting(0);
        activity.searcher = new TextSearcher(source, keyword, activity.textDraw.getPageEndLocation(),
                activity.textDraw.getPageEndIndex(), activity.searchHandler);
        activity.searcher.start();
    }
}
