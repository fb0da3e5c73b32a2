/*
 * Starts the current book's download action from its action url, if the book has one.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

/** The top bar's download: the online book's chapters are fetched through its download action. */
class DownloadClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    DownloadClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = activity.getNdActionUrl();
        // With a null or empty url the tap does nothing and the menu stays open.
        if (!TextUtils.isEmpty(url)) {
            // The menu closes first; the url then goes to openNdAction together with the book
            // name.
            activity.hideMenu();
            activity.openNdAction(url, activity.getBookName());
        }
    }
}
