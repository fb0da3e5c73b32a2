/*
 * A tap on the back arrow asks the activity to hide the end-of-book page; the rest of the work
 * happens in hideEndRecommend.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The end-of-book page's back arrow returns to the last page. */
class EndRecommendBackListener implements View.OnClickListener {
    final TextViewerActivity activity;

    EndRecommendBackListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideEndRecommend();
    }
}
