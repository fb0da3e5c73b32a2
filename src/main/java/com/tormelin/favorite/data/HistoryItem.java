/*
 * Plain mutable record that HistoryDatabase writes column by column and partly reads back. Nothing
 * is checked: setters store what they get and getters return it, with ints and longs at 0 until
 * set.
 */
package com.tormelin.favorite.data;

/** A book in the reading history: where it was left (chapter, location, share) and the reading time. */
public class HistoryItem {
    private String filePath;
    private String bookId;
    private String siteId;
    /**
     * Matched exactly by HistoryDatabase.queryChapter when it looks a chapter up by book name.
     */
    private int chapterIndex;
    private String chapterName;
    private long location;
    private int sectionOffset;
    private int percent;
    private String summary;
    /**
     * HistoryDatabase.queryChapter sorts by this, largest first, so a larger value counts as more
     * recent.
     */
    private long markTime;
    /**
     * From here on, fields are written by HistoryDatabase.save but not filled by
     * HistoryDatabase.get, so an item read back has them at 0 or null.
     */
    private int siteFlag;
    private String url;
    /**
     * Matched by HistoryDatabase.deleteOnline together with the book id.
     */
    private int siteType;
    private int actualIndex;
    /**
     * Stored in the read_start column; the next three go to read_duration, word_count and
     * page_count.
     */
    private long readStartTime;
    private long readDuration;
    private long readWordCount;
    private long readPageCount;

    public String getFilePath() { return filePath; }
    public void setFilePath(String v) { filePath = v; }
    public String getBookId() { return bookId; }
    public void setBookId(String v) { bookId = v; }
    public String getSiteId() { return siteId; }
    public void setSiteId(String v) { siteId = v; }
    public int getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(int v) { chapterIndex = v; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String v) { chapterName = v; }
    /** The paragraph offset of the page the book was left on. */
    public long getLocation() { return location; }
    public void setLocation(long v) { location = v; }
    /** The character index in that paragraph. */
    public int getSectionOffset() { return sectionOffset; }
    public void setSectionOffset(int v) { sectionOffset = v; }
    public int getPercent() { return percent; }
    public void setPercent(int v) { percent = v; }
    public String getSummary() { return summary; }
    public void setSummary(String v) { summary = v; }
    public long getMarkTime() { return markTime; }
    public void setMarkTime(long v) { markTime = v; }
    public int getSiteFlag() { return siteFlag; }
    public void setSiteFlag(int v) { siteFlag = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
    public int getSiteType() { return siteType; }
    public void setSiteType(int v) { siteType = v; }
    public int getActualIndex() { return actualIndex; }
    public void setActualIndex(int v) { actualIndex = v; }
    public long getReadStartTime() { return readStartTime; }
    public void setReadStartTime(long v) { readStartTime = v; }
    public long getReadDuration() { return readDuration; }
    public void setReadDuration(long v) { readDuration = v; }
    public long getReadWordCount() { return readWordCount; }
    public void setReadWordCount(long v) { readWordCount = v; }
    public long getReadPageCount() { return readPageCount; }
    public void setReadPageCount(long v) { readPageCount = v; }
}
