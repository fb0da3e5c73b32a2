package com.tormelin.favorite.model;

/** A stretch of the book's text that a note covers: from start to end, as byte offsets. */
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
