/*
 * open never throws. A missing file, a package file that cannot be found, or bad XML (already
 * wrapped as IOException) all yield an empty book. Metadata's fields are package-private and
 * filled by EpubBook.readPackage. A field stays null when its tag is absent.
 */
package com.tormelin.bookread.epub;

import java.io.IOException;

/** Reads an EPUB file's package: what the reader asks of a book before it opens it. */
public class EpubParser {

    /** The book's metadata as its package file gives it. */
    public static class Metadata {
        String bookId;
        String title;
        String author;

        public String getBookId() {
            return bookId;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }
    }

    /** The opened book; one that can't be read has empty metadata and no chapters. */
    public static EpubBook open(String path) {
        try {
            return EpubBook.open(path);
        } catch (IOException e) {
            return EpubBook.empty(path);
        }
    }
}
