package com.tormelin.bookread.text.record;

/**
 * Where the reader left a book: path, book id, launch URL, chapter and the chapters on screen.
 */
public class ReadRecord {
    public final String bookPath;
    public final String bookId;
    public final String url;
    public final int chapterIndex;
    public final String chapterName;

    public ReadRecord(String bookPath, String bookId, String url, int chapterIndex, String chapterName) {
        this.bookPath = bookPath;
        this.bookId = bookId;
        this.url = url;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
    }

    private PanelState panelState;
    private java.util.ArrayList<ChapterRecord> chapters;

    public void setPanelState(PanelState panelState) {
        this.panelState = panelState;
    }

    public void setChapters(java.util.ArrayList<ChapterRecord> chapters) {
        this.chapters = chapters;
    }

    public java.util.ArrayList<ChapterRecord> getChapters() {
        return chapters;
    }
}
