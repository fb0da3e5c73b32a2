/*
 * Forwards a tap to the activity's bottom-menu dispatcher under the Contents label, so both
 * entries follow one path.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** The top bar's contents entry: the same as the menu's Contents item. */
class ContentsClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ContentsClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The label text is what selects the entry, so onBottomMenuClick must recognise this exact
        // resource string.
        activity.onBottomMenuClick(activity.getString(com.jiasoft.novelking.R.string.contents));
    }
}
