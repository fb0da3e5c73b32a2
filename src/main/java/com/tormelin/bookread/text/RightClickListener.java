/*
 * Sends a tap on the side button to the reader's book-detail opening with true, and logs any
 * failure instead of letting it escape the click.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.util.LogUtil;

/** The side button book info: the online book's detail page opens, as from the reader. */
class RightClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    RightClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.openBookDetail(true);
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }
}
