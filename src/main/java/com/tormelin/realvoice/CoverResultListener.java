/*
 * Sets the drawable as the background of the activity's mainBgView; the url is ignored, so any
 * pulled image replaces the backdrop.
 */
package com.tormelin.realvoice;

import android.graphics.drawable.Drawable;

import com.tormelin.common.data.IDrawablePullover;

/** The book's cover is there: it becomes the screen's backdrop. */
class CoverResultListener implements IDrawablePullover.OnPulledListener {
    private final RealVoiceActivity activity;

    CoverResultListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(String url, Drawable drawable) {
        activity.mainBgView.setBackground(drawable);
    }
}
