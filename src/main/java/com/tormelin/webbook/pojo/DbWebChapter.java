/*
 * Holds a stored chapter of a web book: the book and site it came from, its catalogue index and
 * name, and the path of the file its text went to. Nothing changes after construction.
 */
package com.tormelin.webbook.pojo;

/** A stored chapter of a web book: the chapter and the file its text was saved to. */
public class DbWebChapter {

    /** The chapter as the book's catalogue names it. */
    public static class WebChapter {
        private final int index;
        private final String name;

        public WebChapter(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * All four fields are final and public and are read directly; none is checked for null.
     */
    public final String bookId;
    public final String siteId;
    public final WebChapter webChp;
    public final String filePath;

    public DbWebChapter(String bookId, String siteId, WebChapter webChp, String filePath) {
        this.bookId = bookId;
        this.siteId = siteId;
        this.webChp = webChp;
        this.filePath = filePath;
    }
}
