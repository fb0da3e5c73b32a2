/*
 * Passes -1 to ViewerHelper.changeFontSize; the step, any limit and the redraw are all handled
 * there.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Makes the text one step smaller. */
class FontMinusClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    FontMinusClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewerHelper.changeFontSize(activity, -1);
    }
}
