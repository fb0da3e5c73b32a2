package com.tormelin.bookread.epub;

/**
 * Follows a link inside an EPUB chapter for the reader.
 */
public class EpubLinkHandler {

    /** Told where a followed link leads. */
    public interface Callback {
    }

    /**
     * Follows a link of the chapter for the reader; true when it was followed here. Chapters are
     * shown as plain text, which keeps no links, so there is none to follow.
     */
    public static boolean handle(android.app.Activity activity, EpubChapter chapter, int pageIndex, Callback callback) {
        return false;
    }
}
