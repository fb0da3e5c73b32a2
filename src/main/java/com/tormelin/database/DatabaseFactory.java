/*
 * Creates one of each of the reader's stores when the class is first used and returns that same
 * instance from every getter for the life of the process, so all callers share them. The getters
 * do no locking and no lazy set-up; HistoryDatabase and WebChapterStore both reach the database
 * through BookDbHelper's shared instance.
 */
package com.tormelin.database;

import com.tormelin.bookshelf.StoreBookManager;
import com.tormelin.db.WebChapterStore;

/** Hands out the reader's stores, one of each. */
public class DatabaseFactory {
    private static final BookDataStore bookDataStore = new BookDataStore();
    private static final BookmarkDatabase bookmarkDatabase = new BookmarkDatabase();
    private static final HistoryDatabase historyDatabase = new HistoryDatabase();
    private static final WebChapterStore webChapterStore = new WebChapterStore();
    private static final StoreBookManager storeBookManager = new StoreBookManager();

    public static BookDataStore getBookDataStore() {
        return bookDataStore;
    }

    public static BookmarkDatabase getBookmarkDatabase() {
        return bookmarkDatabase;
    }

    public static HistoryDatabase getHistoryDatabase() {
        return historyDatabase;
    }

    public static WebChapterStore getWebChapterDb() {
        return webChapterStore;
    }

    /** The books got from the book store. */
    public static StoreBookManager getStoreBookDao() {
        return storeBookManager;
    }
}
