/*
 * Holds one chapter entry of a read record. The file path is fixed at construction; the index,
 * offset and continuous flag are set afterwards, by the caller or by ReadRecordStore.load from the
 * saved JSON, and default to 0, 0 and false.
 */
package com.tormelin.bookread.text.record;

/**
 * A chapter of a read record: its file, its index in the book, the byte offset where the page
 * starts in it, and whether the page runs on from it into the next (page mode) or not (scroll).
 */
public class ChapterRecord {
    private final String filePath;
    private int chapterIndex;
    private long offset;
    private boolean continuous;

    /**
     * Package-private: outside the record package, instances come from
     * ReadRecordStore.createChapterRecord.
     */
    ChapterRecord(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int index) {
        chapterIndex = index;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }
}
