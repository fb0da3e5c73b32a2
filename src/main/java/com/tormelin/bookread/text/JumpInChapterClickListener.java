/*
 * One listener serves the go buttons of both bars and tells them apart by view id.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.jiasoft.novelking.R;

/** The chapter head and end bars' go button: to the previous or the next chapter. */
class JumpInChapterClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    JumpInChapterClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only jumpi_end counts as the end bar; any other id is taken as the head bar, so it hides
        // the top bar and goes back.
        boolean end = v.getId() == R.id.jumpi_end;
        if (end) {
            activity.hideJumpBottom();
        } else {
            activity.hideJumpTop();
        }
        // The bar is hidden before the move; +1 goes to the next chapter and -1 to the previous
        // one.
        ChapterHelper.moveChapter(activity, end ? 1 : -1);
    }
}
