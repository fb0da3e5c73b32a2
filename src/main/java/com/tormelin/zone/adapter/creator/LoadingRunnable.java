/*
 * When run, asks the creator's list for a new layout pass; does nothing if the creator has no
 * list.
 */
package com.tormelin.zone.adapter.creator;

/**
 * Lays the list out again once the comment spinner shows, so that the row makes room for it.
 */
class LoadingRunnable implements Runnable {
    final CommentTabFormCreator creator;

    LoadingRunnable(CommentTabFormCreator creator) {
        this.creator = creator;
    }

    @Override
    public void run() {
        if (creator.listView != null) {
            creator.listView.requestLayout();
        }
    }
}
