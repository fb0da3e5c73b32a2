/*
 * Builds a pinned launcher shortcut from a copy of the reader's own launch intent.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

/** The top menu's shortcut: asks the launcher to pin a shortcut that opens this book as it was opened. */
class ShortcutClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ShortcutClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The intent is copied so the action change leaves the running intent untouched;
        // ACTION_VIEW is set because a shortcut intent needs an action.
        Intent open = new Intent(activity.getIntent()).setAction(Intent.ACTION_VIEW);
        // The file path is the shortcut id, so asking again for the same book names the same
        // shortcut.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, activity.filePath)
                .setShortLabel(activity.getBookName()).setIntent(open).build();
        activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
    }
}
