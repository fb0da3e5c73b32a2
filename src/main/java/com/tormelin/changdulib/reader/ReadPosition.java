/*
 * The fields are public and final, so a position is passed around whole and never changes after it
 * is built.
 */
package com.tormelin.changdulib.reader;

/** A reading position: a paragraph's byte offset, a character index in it, a pixel offset. */
public class ReadPosition {
    public final long location;
    public final int index;
    public final int actualOffset;

    public ReadPosition(long location, int index, int actualOffset) {
        this.location = location;
        this.index = index;
        this.actualOffset = actualOffset;
    }
}
