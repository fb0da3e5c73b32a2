package com.tormelin.bookshelf;

/** What the shelf knows of its books. */
public class BookShelfData {

    /** A book: its id, name and author. */
    public static class BookInfo {
        public String bookId;
        public String bookName;
        public String author;
    }
}
