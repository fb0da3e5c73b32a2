/*
 * A tap hands the whole switch to ViewerHelper.switchDayNight; nothing else is done here.
 */
package com.tormelin.bookread.text;

import android.view.View;

/** Switches between the day and the night colours. */
class DayNightClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    DayNightClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewerHelper.switchDayNight(activity);
    }
}
