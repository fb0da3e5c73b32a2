/*
 * Any page change refreshes the whole recommendation adapter when one exists.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.widget.PagedView.PagedView;

/** A page of the end-of-book recommendations came into view: its books are shown afresh. */
class ViewerPageListener implements PagedView.PageListener {
    final TextViewerActivity activity;

    ViewerPageListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int position) {
        if (activity.recommendAdapter != null) {
            activity.recommendAdapter.refresh();
        }
    }
}
