/*
 * Opens a list dialog whose entries run the existing setting listeners, so each choice acts just
 * like the matching button elsewhere in the reader.
 */
package com.tormelin.bookread.text;

import android.app.AlertDialog;
import android.view.View;

import com.jiasoft.novelking.R;

/**
 * More settings: a list of the reading settings that have no place of their own in the panel
 * (line spacing, margins, orientation, full screen, simplified and traditional characters), each
 * handed to the reader's listener for it.
 */
class MoreSettingClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    MoreSettingClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // New listeners are made on every click; they hold only the activity, so nothing carries
        // over from one dialog to the next.
        final View.OnClickListener[] actions = {new LineSpaceClickListener(activity),
                new PaddingClickListener(activity), new ScreenOrientationClickListener(activity),
                new FullScreenClickListener(activity), new ConvertClickListener(activity)};
        // Entry which runs actions[which], so the array resource must list its items in this same
        // order and count; for example, the third entry runs the orientation listener. The tapped
        // view v is passed through, and the cancel button only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.more_setting)
                .setItems(R.array.more_setting_items, (dialog, which) -> actions[which].onClick(v))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
