/*
 * Holds a snapshot of one chapter as the page shows it: the file, the chapter index, the byte
 * offset where the page starts and the page's Paragraph objects in order.
 * TextDraw.getCurrentChapter builds it from the lines on screen.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.text.readfile.Paragraph;

import java.util.LinkedList;

/** A chapter as a page shows it: its file, index, the offset of the page and the paragraphs on it. */
public class ChapterPage {
    private final String filePath;
    private final int chapterIndex;
    private final long offset;
    private final LinkedList<Paragraph> paragraphs;

    public ChapterPage(String filePath, int chapterIndex, long offset, LinkedList<Paragraph> paragraphs) {
        this.filePath = filePath;
        this.chapterIndex = chapterIndex;
        this.offset = offset;
        // The list is kept as passed, not copied, so later changes to it show through
        // getParagraphs.
        this.paragraphs = paragraphs;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public long getOffset() {
        return offset;
    }

    public LinkedList<Paragraph> getParagraphs() {
        return paragraphs;
    }
}
