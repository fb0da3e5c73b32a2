/*
 * Holds a position to be saved: the paragraph's byte offset, a character index within it and a
 * snippet of the text there; the fields stay zero and null until set.
 */
package com.tormelin.bookread.text.readfile;

/** A place in the open text that is to be kept: paragraph offset, character index, opening text. */
public class ReadLocation {
    private long location;
    private int index;
    private String positionInfo;

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(String info) {
        positionInfo = info;
    }
}
