/*
 * When a page view exists, calls updateChapterRecord, and its boolean decides both the top bar
 * icon (markBookmarked or unmarkBookmarked) and the toast. Without a page view the click does
 * nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.jiasoft.novelking.R;

/** The top bar's bookmark: adds a bookmark at the page shown, or takes the one there away. */
class BookmarkClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    BookmarkClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.textDraw == null) {
            return;
        }
        // The result is read as whether a bookmark exists after the call: true means one was
        // added, false means it was removed.
        boolean marked = activity.updateChapterRecord();
        if (marked) {
            activity.markBookmarked();
        } else {
            activity.unmarkBookmarked();
        }
        Toast.makeText(activity, marked ? R.string.bookmark_added : R.string.bookmark_removed,
                Toast.LENGTH_SHORT).show();
    }
}
