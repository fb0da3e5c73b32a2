/*
 * Marks only the tapped clock view as selected, gives its minutes to the player in seconds, and
 * closes the choice.
 */
package com.tormelin.realvoice;

import android.view.View;

/** A sleep timer picked (10 to 60 minutes, or off): the player gets it and the choice closes. */
class ClockClickListener implements View.OnClickListener {
    /** The minutes of each clock view, in order; 0 turns the timer off. */
    private static final int[] MINUTES = {10, 20, 30, 40, 60, 0};

    private final RealVoiceActivity activity;

    ClockClickListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < activity.clockViews.length; i++) {
            activity.clockViews[i].setSelected(activity.clockViews[i] == v);
            if (activity.clockViews[i] == v && activity.voiceBinder != null) {
                // Index i ties a view to MINUTES; e.g. the third view gives 30 * 60 = 1800
                // seconds. With no player bound, only the selection changes.
                activity.voiceBinder.setSleepTimer(MINUTES[i] * 60);
            }
        }
        activity.hideClockView();
    }
}
