/*
 * Keeps one opened EpubBook per path in a static map shared by all callers, so repeated get calls
 * for a path open the book only once. After release empties the map, the next get opens the book
 * again.
 */
package com.tormelin.bookread.epub;

import java.io.IOException;
import java.util.HashMap;

/**
 * The EPUB books the reader has open, by path, so that moving between chapters and the contents
 * screen don't read the book's package again. The reader releases them when it closes the book.
 */
public class EpubResourceCache {
    /**
     * Keyed by the exact path string, so two spellings of one file give two entries. Guarded by
     * the class lock that get and release both take.
     */
    private static final HashMap<String, EpubBook> books = new HashMap<String, EpubBook>();

    /** The opened book at path, read now when it is not open yet. */
    public static synchronized EpubBook get(String path) throws IOException {
        EpubBook book = books.get(path);
        if (book == null) {
            // If open throws, nothing is put in the map, so the next get for that path tries to
            // open it again.
            book = EpubBook.open(path);
            books.put(path, book);
        }
        return book;
    }

    /** Forgets every open book. */
    public static synchronized void release() {
        books.clear();
    }
}
