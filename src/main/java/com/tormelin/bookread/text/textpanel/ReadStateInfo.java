/*
 * Holds one process-wide instance of the reading state. TextDraw writes the chapter name, the
 * percent and the more-text flag on each layout. StatePanelView and StateBannerView read and write
 * the same percent, so whichever view or layout sets it last is what both panels draw.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * What the status panel and the menus show of the open book: its name, the chapter, the read
 * share, the battery level, and whether there is more to read after the page.
 */
public class ReadStateInfo {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final ReadStateInfo instance = new ReadStateInfo();

    private String bookName;
    private String chapterName;
    private float percent;
    private boolean hasNextChapter;
    private float battery;

    public static ReadStateInfo getInstance() {
        return instance;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String name) {
        bookName = name;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String name) {
        chapterName = name;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float value) {
        percent = value;
    }

    public boolean hasNextChapter() {
        return hasNextChapter;
    }

    public void setHasNextChapter(boolean value) {
        hasNextChapter = value;
    }

    /** The battery level, 0 to 1. */
    public float getBattery() {
        return battery;
    }

    public void setBattery(float value) {
        battery = value;
    }

    /** Forgets the page's state before a turn by key; the next layout sets it again. */
    public void reset() {
        // Only the percent and the more-text flag are cleared; the names and the battery level
        // stay.
        percent = 0f;
        hasNextChapter = false;
    }
}
