package com.tormelin.bookread.text;

import android.view.View;

/** While the keyword field has the focus the page view leaves the keys to it. */
class KeywordFocusListener implements View.OnFocusChangeListener {
    final TextViewerActivity activity;

    KeywordFocusListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (activity.textDraw != null) {
            activity.textDraw.setKeyWorkRequest(hasFocus);
        }
    }
}
