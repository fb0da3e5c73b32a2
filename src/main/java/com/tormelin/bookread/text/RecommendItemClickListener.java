/*
 * Reports a recommendation tap, then opens the book's link.
 */
package com.tormelin.bookread.text;

/** A recommended book was tapped: the tap is reported and the book's page opens. */
class RecommendItemClickListener implements RecommendPagerAdapter.OnItemClickListener {
    final TextViewerActivity activity;

    RecommendItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecommendItem item) {
        // The tap is reported even when the item has no link.
        activity.reportRecommendClick(item);
        if (item.href != null) {
            activity.openUrl(item.href);
        }
    }
}
