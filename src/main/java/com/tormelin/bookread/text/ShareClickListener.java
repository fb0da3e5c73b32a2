/*
 * Sends a plain-text share through the system chooser, which is titled with the share string.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;

import com.jiasoft.novelking.R;

/** Shares the name of the book and chapter being read with another app. */
class ShareClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ShareClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null chapter name adds nothing: book "Dune" with chapter "Ch 1" gives "Dune - Ch 1",
        // and without a chapter it gives just "Dune".
        String chapter = activity.chapterName == null ? "" : " - " + activity.chapterName;
        intent.putExtra(Intent.EXTRA_TEXT, activity.getBookName() + chapter);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
