package com.tormelin.bookread.record;

/** What the app keeps about a book: its kind (type 5 an online book), its URL and its updates. */
public class BookRecord {
    public int type;
    public String url;
    public int updateCount;
    public boolean hasUpdate;
}
