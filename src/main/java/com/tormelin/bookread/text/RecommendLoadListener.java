/*
 * Switches the end-of-book views from loading to the list or the "none" note.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.jiasoft.novelking.R;

import java.util.ArrayList;

/**
 * The end-of-book recommendations came back: their pages show, or the note that there are none
 * (the network could not be reached).
 */
class RecommendLoadListener implements RecommendTask.Listener {
    final TextViewerActivity activity;

    RecommendLoadListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(ArrayList<RecommendItem> items) {
        // The flag is cleared first, even when nothing below runs, so a later load is not blocked.
        activity.isRecommendLoading = false;
        // If the activity is finishing or the loading view is not in the layout, the result is
        // dropped.
        if (activity.isFinishing() || activity.findViewById(R.id.layout_recommend_loading) == null) {
            return;
        }
        activity.findViewById(R.id.layout_recommend_loading).setVisibility(View.GONE);
        // A null or empty list shows the "none" note and hides the container.
        boolean any = items != null && !items.isEmpty();
        activity.findViewById(R.id.layout_recommend_none).setVisibility(any ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.layout_recommend_container).setVisibility(any ? View.VISIBLE : View.GONE);
        if (any) {
            // The list is stored before the pager is built from it.
            activity.recommendBooks = items;
            activity.initRecommendPager(RecommendPagerAdapter.BOOKS_PER_PAGE);
            // Called only when there are recommendations; subclasses override it to add their own
            // entry.
            showStoreEntry();
        }
    }

    /** The end-of-book page of a book with its own recommendations has no store entry. */
    void showStoreEntry() {
    }
}
