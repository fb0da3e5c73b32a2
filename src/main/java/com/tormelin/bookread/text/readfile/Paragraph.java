/*
 * Ties a paragraph index of a TextReader to the character where a page's view of that paragraph
 * begins; the text and byte offsets are fetched from the reader on each call, not stored.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.changdulib.reader.TextReader;

/** A paragraph of the text as a page shows it, from the character where the page takes it up. */
public class Paragraph {
    private final TextReader source;
    private final int index;
    private final int startIndex;

    public Paragraph(TextReader source, int index, int startIndex) {
        this.source = source;
        this.index = index;
        this.startIndex = startIndex;
    }

    /** The first character of the paragraph that the page shows. */
    public int getStartIndex() {
        return startIndex;
    }

    /** The byte offset in the book's file of a character of the paragraph. */
    public long getOffset(int charIndex) {
        // The reader turns the paragraph index and the character index into the file's byte
        // offset.
        return source.getOffset(index, charIndex);
    }

    public String getText() {
        return source.getParagraph(index);
    }
}
