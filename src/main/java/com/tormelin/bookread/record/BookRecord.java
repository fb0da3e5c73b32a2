/*
 * Public mutable fields. hasUpdate is derived once in the constructor from updateCount > 0: 3
 * gives true, and 0 or -1 gives false. Changing updateCount later leaves hasUpdate as it was.
 */
package com.tormelin.bookread.record;

/**
 * A book's update record: its type (5 for a book that is followed for new chapters), the URL the
 * updates come from, how many new chapters there are and whether there is an update.
 */
public class BookRecord {
    public int type;
    public String url;
    public int updateCount;
    public boolean hasUpdate;

    public BookRecord(int type, String url, int updateCount) {
        this.type = type;
        this.url = url;
        this.updateCount = updateCount;
        this.hasUpdate = updateCount > 0;
    }
}
