/*
 * Forwards the tap to the activity's own onClick, so a repeated tap takes the same path as the
 * first one.
 */
package com.tormelin.zone.style;

import android.view.View;

/**
 * The comment bar's up-vote, tapped again after a vote's result came.
 */
class UpVoteClickListener implements View.OnClickListener {
    final StyleActivity activity;

    UpVoteClickListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
