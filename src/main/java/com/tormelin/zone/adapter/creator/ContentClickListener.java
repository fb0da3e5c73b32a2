/*
 * Makes a tap on the "more replies" entry act as a tap on the whole comment row, through the
 * CommentHolder stored in its tag.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final CommentItemCreator owner;

    ContentClickListener(CommentItemCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        CommentHolder holder = (CommentHolder) view.getTag();
        holder.rootView.performClick();
    }
}
