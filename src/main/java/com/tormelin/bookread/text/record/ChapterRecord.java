package com.tormelin.bookread.text.record;

/** A chapter of a read record: its file, index, where the page starts and whether it ran on. */
public class ChapterRecord {
    public final String filePath;
    private boolean continuous;
    private int chapterIndex;
    private long offset;

    public ChapterRecord(String filePath) {
        this.filePath = filePath;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** The record as one line of the store: path, index, offset, continuous. */
    String encode() {
        return filePath + "\t" + chapterIndex + "\t" + offset + "\t" + continuous;
    }
}
