package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.reader.TextReader;

import java.util.Locale;

/**
 * Searches the open text for the keyword of the search panel, from the page after the one shown
 * on: the first hit goes to the search handler as message 100002 ("location", "index"), and the
 * end of the text as 100003.
 */
final class TextPageHelper {
    private TextPageHelper() {
    }

    static void startSearch(final TextViewerActivity activity) {
        final String keyword = activity.editText == null ? "" : activity.editText.getText().toString().trim();
        final TextReader source = activity.textDraw == null ? null : activity.textDraw.getSource();
        if (TextUtils.isEmpty(keyword) || source == null) {
            return;
        }
        activity.hideSearchKeyboard();
        activity.searchKeyword = keyword;
        activity.searchResultCount = 0;
        activity.searchFinished = false;
        activity.pendingMessage = true;
        final long from = activity.textDraw.getPageEndLocation();
        final int fromIndex = activity.textDraw.getPageEndIndex();
        activity.showWaiting(0);
        new Thread("TextSearch") {
            @Override
            public void run() {
                String lower = keyword.toLowerCase(Locale.ROOT);
                for (int p = Math.max(0, source.findParagraph(from)); p < source.getParagraphCount(); p++) {
                    int start = source.getParagraphOffset(p) == from ? fromIndex : 0;
                    int at = source.getParagraph(p).toLowerCase(Locale.ROOT).indexOf(lower, start);
                    if (at >= 0) {
                        Bundle data = new Bundle();
                        data.putLong("location", source.getParagraphOffset(p));
                        data.putInt("index", at);
                        Message msg = activity.searchHandler.obtainMessage(100002);
                        msg.setData(data);
                        activity.searchHandler.sendMessage(msg);
                        return;
                    }
                }
                activity.searchHandler.sendEmptyMessage(100003);
            }
        }.start();
    }
}
