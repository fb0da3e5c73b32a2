/*
 * The dialog button first dismisses the dialog. It then stamps the current time as the book's last
 * read time through BookShelfHelper, keyed by bookPath, and finally calls finishReading.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.bookshelf.BookShelfHelper;

/** Before leaving, the book read is put on the shelf, as its dialog asked. */
class BookshelfLeaveListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    BookshelfLeaveListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BookShelfHelper.updateLastReadTime(System.currentTimeMillis(), null, activity.bookPath);
        activity.finishReading();
    }
}
