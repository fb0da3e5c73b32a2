package com.tormelin.bookread.epub;

/**
 * An opened EPUB book, as the text reader keeps it to move between its chapters.
 */
public class EpubBook {
}
