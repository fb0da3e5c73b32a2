/*
 * Static helpers over BookShelfManager. findItem and hasUnreadBook rescan the folder through
 * getItems on every call. updateLastReadTime writes the same "time:" and "id:" preference keys
 * that getItems reads back. The two refresh methods act on the home screen only when one is given.
 */
package com.tormelin.bookshelf;

import android.app.Activity;

import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.home.Changdu;

/**
 * Shelf operations for the other screens: finding a book, recording its reading, and bringing the
 * shelf on the home screen up to date.
 */
public class BookShelfHelper {

    /** The book on the shelf whose id or path is key, or null. */
    public static BookShelfItem findItem(String key) {
        for (BookShelfItem item : BookShelfManager.getItems()) {
            // A null key never matches, so findItem(null) returns null after the scan.
            if (key != null && (key.equals(item.bookId) || key.equals(item.path))) {
                return item;
            }
        }
        return null;
    }

    /** Records that the book at path, with its server id when it has one, was read at time. */
    public static void updateLastReadTime(long time, String bookId, String path) {
        // A null bookId removes the "id:" entry, since SharedPreferences treats putString with
        // null as a removal.
        BookShelfManager.prefs().edit().putLong("time:" + path, time)
                .putString("id:" + path, bookId).apply();
    }

    /** Lays the home's pages out anew. */
    public static void refreshLayout(Changdu home) {
        if (home != null) {
            home.getWindow().getDecorView().requestLayout();
        }
    }

    /** Brings the shelf tab's mark of unread books up to date. */
    public static void refreshStatus(Changdu home) {
        if (home != null) {
            home.updateShelfRedPoint();
        }
    }

    /** Whether the shelf holds a book that was never read. */
    public static boolean hasUnreadBook() {
        for (BookShelfItem item : BookShelfManager.getItems()) {
            // This is the same test that getItems uses to mark an item NEW.
            if (item.lastReadTime == 0) {
                return true;
            }
        }
        return false;
    }
}
