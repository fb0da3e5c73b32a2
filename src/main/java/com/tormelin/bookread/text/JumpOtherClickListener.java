/*
 * One listener for both return buttons: jumpother_end hides the bottom bar, any other id hides the
 * top one, and the reading position is left untouched.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.jiasoft.novelking.R;

/** The chapter head and end bars' return button: the bar goes and the page stays. */
class JumpOtherClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    JumpOtherClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jumpother_end) {
            activity.hideJumpBottom();
        } else {
            activity.hideJumpTop();
        }
    }
}
