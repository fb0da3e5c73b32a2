/*
 * An immutable value. index is the chapter's position among the spine items that were kept, and
 * href is the zip entry name, including the package file's folder.
 */
package com.tormelin.bookread.epub;

/**
 * A chapter of an EPUB book, as the reader hands it on when a link in it is followed: its place in
 * the spine, its title and its page in the book's zip.
 */
public class EpubChapter {
    private final int index;
    private final String title;
    private final String href;

    public EpubChapter(int index, String title, String href) {
        this.index = index;
        this.title = title;
        this.href = href;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}
