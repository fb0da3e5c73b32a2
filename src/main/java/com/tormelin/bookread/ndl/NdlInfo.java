/*
 * An immutable pair of a book id and an action string, both fixed in the constructor; neither is
 * checked, so either may be null.
 */
package com.tormelin.bookread.ndl;

/** What an .ndl link file names: the online book's id and the action that opens it. */
public class NdlInfo {
    private final String bookId;
    private final String action;

    public NdlInfo(String bookId, String action) {
        this.bookId = bookId;
        this.action = action;
    }

    public String getBookId() {
        return bookId;
    }

    public String getAction() {
        return action;
    }
}
