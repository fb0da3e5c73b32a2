/*
 * load picks the book id, stores a not-bought PayInfo for it in BookPayCache and returns that
 * PayInfo.
 */
package com.tormelin.payment;

import android.app.Activity;

import java.util.Map;

/**
 * Loads a book's purchase state into BookPayCache. The billing service is a stand-in that never
 * reports a payment, so every book loads as not bought.
 */
public class PayInfoLoader {

    /**
     * Loads the state of the book (the action URL's parameters, params, may name it too); with
     * showProgress the activity shows its waiting sign meanwhile.
     */
    public static BookPayCache.PayInfo load(Activity activity, String bookId, Map<String, String> params,
            boolean showProgress) {
        String id = bookId;
        // A null or empty bookId falls back to the "bookid" parameter, a lower-case key like the
        // names splitParameters gives.
        if ((id == null || id.isEmpty()) && params != null) {
            id = params.get("bookid");
        }
        // With no id at all, nothing is cached and null is returned.
        if (id == null || id.isEmpty()) {
            return null;
        }
        BookPayCache.PayInfo info = new BookPayCache.PayInfo(id, false);
        BookPayCache.put(info);
        return info;
    }
}
