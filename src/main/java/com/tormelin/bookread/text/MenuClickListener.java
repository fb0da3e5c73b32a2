package com.tormelin.bookread.text;

import android.view.View;

/** Opens the reader's menu, or closes it when it is showing. */
class MenuClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    MenuClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isMenuShowing()) {
            activity.hideMenu();
        } else {
            activity.showMenuPanel();
        }
    }
}
