/*
 * BookInfo is a plain value class: all four fields are final and set once by the constructor, with
 * no checks, so any of them may be null.
 */
package com.tormelin.bookshelf;

/** What the shelf knows of books beyond their files. */
public class BookShelfData {

    /** A book's details as the store gave them: id, name, author and the file it is read from. */
    public static class BookInfo {
        public final String bookId;
        public final String bookName;
        public final String author;
        public final String filePath;

        public BookInfo(String bookId, String bookName, String author, String filePath) {
            this.bookId = bookId;
            this.bookName = bookName;
            this.author = author;
            this.filePath = filePath;
        }
    }
}
