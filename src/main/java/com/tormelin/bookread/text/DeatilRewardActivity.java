/*
 * A bare activity whose only content is an empty frame, which serves as the anchor for the reward
 * popup; dismissing the popup ends the activity.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

/** The reward screen of a book ("bookId"): the gift popup over it; closing the popup leaves. */
public class DeatilRewardActivity extends Activity {
    ReadRewardPopup popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout root = new FrameLayout(this);
        setContentView(root);
        popup = new ReadRewardPopup(this, getIntent().getStringExtra("bookId"));
        // finish runs on any dismissal, so closing the popup never leaves an empty screen behind.
        popup.setOnDismissListener(this::finish);
        // Posting delays showing until root has been attached and laid out; if the activity is
        // finishing by then, nothing is shown.
        root.post(() -> {
            if (!isFinishing()) {
                popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
            }
        });
    }
}
