/*
 * Holds the arguments of a pending chapter open while the licence check runs, then acts on its
 * answer.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.bookread.ndb.license.NdbLicenseChecker;

/** The licence answer for an NDB chapter: licensed, the chapter opens; refused, the reader says so. */
class NdbOpenCallback implements NdbLicenseChecker.Callback {
    final TextViewerActivity activity;
    final boolean fromManual;
    final int sectOffset;
    final int withOffset;
    final int chapterIndex;

    NdbOpenCallback(TextViewerActivity activity, boolean fromManual, int sectOffset, int withOffset, int chapterIndex) {
        this.activity = activity;
        this.fromManual = fromManual;
        this.sectOffset = sectOffset;
        this.withOffset = withOffset;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onLicenseChecked(boolean licensed) {
        if (licensed) {
            // Only the chapter index is passed on, with the fixed arguments false, 0 and 0.
            activity.openChapterByIndex(chapterIndex, false, 0, 0);
        } else {
            // A refusal only shows the toast; the reader is not moved.
            Toast.makeText(activity, R.string.ndb_not_licensed, Toast.LENGTH_SHORT).show();
        }
    }
}
