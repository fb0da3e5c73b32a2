/*
 * Carries one saved read position of a book. The identifying fields are fixed at construction; the
 * panel state and the chapter list are set afterwards, as ReadRecordStore.load does after reading
 * a row.
 */
package com.tormelin.bookread.text.record;

import java.util.ArrayList;

/**
 * Where the reader left a book: path, book id, launch URL, chapter and the chapters on screen.
 */
public class ReadRecord {
    public final String bookPath;
    public final String bookId;
    public final String url;
    public final int chapterIndex;
    public final String chapterName;
    /**
     * Null until set; a record saved without a layout also loads without one.
     */
    private PanelState panelState;
    private ArrayList<ChapterRecord> chapters = new ArrayList<ChapterRecord>();

    public ReadRecord(String bookPath, String bookId, String url, int chapterIndex, String chapterName) {
        this.bookPath = bookPath;
        this.bookId = bookId;
        this.url = url;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
    }

    /** The panel layout the page was laid out with. */
    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
    }

    /** The chapters on screen, the first the one the page starts in. */
    public ArrayList<ChapterRecord> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<ChapterRecord> chapters) {
        // A null list is replaced with an empty one, so getChapters never returns null and callers
        // can iterate without a check.
        this.chapters = chapters == null ? new ArrayList<ChapterRecord>() : chapters;
    }
}
