/*
 * Adds a store entry to the parent's handling of the loaded recommendations.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.jiasoft.novelking.R;

/** The recommendations of the new end-of-book page: as the old one, with the store entry under them. */
class NewRecommendLoadListener extends RecommendLoadListener {

    NewRecommendLoadListener(TextViewerActivity activity) {
        super(activity);
    }

    @Override
    void showStoreEntry() {
        // The parent calls this hook only after a non-empty list is shown, so the entry never
        // appears beside the "none" note.
        activity.findViewById(R.id.end_to_store).setVisibility(View.VISIBLE);
    }
}
