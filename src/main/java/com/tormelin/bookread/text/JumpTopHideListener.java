/*
 * Ends the top bar's hide animation: only at its end is the jump marked as no longer showing, and
 * the text and status views drop any animation they still hold.
 */
package com.tormelin.bookread.text;

import android.view.animation.Animation;

/** Once the top jump bar has slid away, the page and its status line are back in place. */
class JumpTopHideListener implements Animation.AnimationListener {
    final TextViewerActivity activity;

    JumpTopHideListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared at the end and not at the start, so the bar still counts as showing while it
        // slides away.
        activity.jumpShowing = false;
        // Either view may be null; each is cleared only when it is present.
        if (activity.textDraw != null) {
            activity.textDraw.clearAnimation();
        }
        if (activity.statePanel != null) {
            activity.statePanel.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
