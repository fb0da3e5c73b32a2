package com.tormelin.bookread.epub;

/**
 * A chapter of an EPUB book, as the reader hands it on when a link in it is followed.
 */
public class EpubChapter {
}
