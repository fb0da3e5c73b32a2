/*
 * Moves the reader one chapter forward.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The jump panel's next chapter button. */
class NextChapterClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    NextChapterClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The step of +1 is the only difference from the previous-chapter button, which passes -1.
        ChapterHelper.moveChapter(activity, 1);
    }
}
