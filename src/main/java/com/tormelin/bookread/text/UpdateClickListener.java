/*
 * Records the follow once, then refreshes the top menu and confirms with a toast.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.jiasoft.novelking.R;
import com.tormelin.bookread.record.BookRecord;
import com.tormelin.bookread.record.BookRecordStore;
import com.tormelin.common.ToastUtil;

/**
 * The top menu's update: the online book is followed for new chapters (its update record, type 5,
 * by the link it was opened with), so that a push of new chapters for it marks this item.
 */
class UpdateClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    UpdateClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With an empty suffix the key is just the book id.
        String key = activity.buildRecordKey(activity.bookId, "");
        // Saved only when absent, so a later tap keeps the first record; the menu refresh and the
        // toast still run.
        if (!BookRecordStore.contains(key)) {
            BookRecordStore.save(key, new BookRecord(5, activity.getIntent().getStringExtra("key_primeval_url"), 0));
        }
        activity.updateTopMenuState();
        ToastUtil.show(R.string.update_followed);
    }
}
