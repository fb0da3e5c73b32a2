/*
 * Holds a single instance for getDownloadItem, a lazily opened AppraisedInfoDb, and a reset of the
 * shelf-sync flag when the user changes. All three work from ApplicationInit.appContext, which
 * must be set before the first call.
 */
package com.tormelin.db;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfManager;

/**
 * Hands out the app's databases, and drops what belonged to the user of the session when it
 * changes.
 */
public class UserSessionHelper {

    private static final UserSessionHelper instance = new UserSessionHelper();
    private static AppraisedInfoDb appraisedInfoDb;

    public static UserSessionHelper getInstance() {
        return instance;
    }

    /** The downloaded book (on the shelf) of the server's book id; null when there is none. */
    public BookShelfManager.BookShelfItem getDownloadItem(String bookId) {
        // Scans the shelf list in order and returns the first match; a null bookId never matches.
        for (BookShelfManager.BookShelfItem item : BookShelfManager.getItems()) {
            if (bookId != null && bookId.equals(item.bookId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Synchronized on the class, so threads that call it first at the same time still share one
     * helper.
     */
    public static synchronized AppraisedInfoDb getAppraisedInfoDb() {
        if (appraisedInfoDb == null) {
            appraisedInfoDb = new AppraisedInfoDb(ApplicationInit.appContext);
        }
        return appraisedInfoDb;
    }

    /** The user changed: the shelf is synced anew for the new user. */
    public static void onUserChanged() {
        ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .remove("shelf_synced").apply();
    }
}
