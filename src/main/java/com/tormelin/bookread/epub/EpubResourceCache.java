package com.tormelin.bookread.epub;

/**
 * What EPUB reading keeps between pages. EpubBook reads each chapter from the file when asked, so
 * nothing is kept and leaving the reader has nothing to release.
 */
public class EpubResourceCache {
    public static void release() {
    }
}
