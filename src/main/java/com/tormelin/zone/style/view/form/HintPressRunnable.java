/*
 * Shows one view pressed for a moment and then lets it go. Each run flips the view's pressed
 * state, and it posts itself again through the form view only while the view is pressed, so the
 * run stops after the release.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

/**
 * Shows a single search result pressed for a moment, as a hint to tap it.
 */
class HintPressRunnable implements Runnable {
    /**
     * Milliseconds the view stays pressed before the second run releases it.
     */
    private static final long PRESS_TIME = 300;
    final StyleWinMixFormView view;
    private final View item;

    HintPressRunnable(StyleWinMixFormView view, View item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        // From not pressed, the first run presses the view and schedules a second run that
        // releases it. If the view was already pressed, the single run only releases it.
        item.setPressed(!item.isPressed());
        if (item.isPressed()) {
            view.postDelayed(this, PRESS_TIME);
        }
    }
}
