/*
 * One page of a paged chapter list, which maps whole-book chapter indexes onto the page's own
 * list. The constructor copies the list it is given, so later changes to the caller's list do not
 * reach the page.
 */
package com.tormelin.changdulib.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an online book's chapter list, as the server hands the list out in pages: the page's
 * number (from 1), the chapters on it and how many chapters the book has in all.
 *
 * @param <T> the type of a chapter of the list
 */
public class ChapterCatalog<T> {
    /** The chapters on one page of the list. */
    public static final int PAGE_SIZE = 20;

    private final int pageIndex;
    private final int chapterCount;
    private final List<T> chapters;

    /** Page pageIndex (from 1) of a list of chapterCount chapters: the chapters on it, in order. */
    public ChapterCatalog(int pageIndex, int chapterCount, List<T> chapters) {
        this.pageIndex = pageIndex;
        this.chapterCount = chapterCount;
        this.chapters = new ArrayList<T>(chapters);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** How many chapters the book has, on all pages. */
    public int getChapterCount() {
        return chapterCount;
    }

    /** The chapter of the book at the index (from 0), or null when it is not on this page. */
    public T getChapter(int chapterIndex) {
        // The index relative to this page: chapter 45 on page 3 sits at 45 - 40 = 5, while on page
        // 2 it gives 25, past a full page of 20, so null.
        int at = chapterIndex - (pageIndex - 1) * PAGE_SIZE;
        return at >= 0 && at < chapters.size() ? chapters.get(at) : null;
    }
}
