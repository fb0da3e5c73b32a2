package com.tormelin.bookread.text.cache;

import java.util.ArrayList;

/**
 * The state of a book the reader had open (path, chapter, drawn page), kept so that reopening it
 * starts from the cached screen.
 */
public class ReadingCache {
    private String bookPath;
    private String assetPath;
    private ArrayList<String> subChapterUrls;
    private int chapterIndex;
    private String chapterName;
    private String bookName;
    private Object pageDrawHelper;

    public String getBookPath() {
        return bookPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public ArrayList<String> getSubChapterUrls() {
        return subChapterUrls;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getBookName() {
        return bookName;
    }

    /** What drew the cached page, handed back to the page view. */
    public Object getPageDrawHelper() {
        return pageDrawHelper;
    }

    /** The cache was used: what it drew is let go. */
    public void restore() {
        pageDrawHelper = null;
    }
}
