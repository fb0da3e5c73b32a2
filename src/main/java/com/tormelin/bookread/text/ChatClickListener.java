/*
 * Each click starts a new SidebarActivity with two extras: "bookID" from activity.bookId and
 * "bookName" from getBookName(). The key spellings are exactly these two.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;

/** The side button chat: the book's side panel opens, its page with what readers say of it. */
class ChatClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ChatClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SidebarActivity.class);
        intent.putExtra("bookID", activity.bookId);
        intent.putExtra("bookName", activity.getBookName());
        activity.startActivity(intent);
    }
}
