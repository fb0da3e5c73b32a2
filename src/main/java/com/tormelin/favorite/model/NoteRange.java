/*
 * Immutable once built: both offsets are set in the constructor and only read afterwards; nothing
 * orders or checks them.
 */
package com.tormelin.favorite.model;

/** A note's stretch of the book's text: from the byte offset start to end in the book's file. */
public class NoteRange {
    private final long start;
    private final long end;

    public NoteRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
