/*
 * Moves the reader one chapter back.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The jump panel's previous chapter button. */
class PreviousChapterClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    PreviousChapterClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The step of -1 is the only difference from the next-chapter button.
        ChapterHelper.moveChapter(activity, -1);
    }
}
