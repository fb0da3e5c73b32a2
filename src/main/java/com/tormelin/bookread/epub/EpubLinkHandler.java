package com.tormelin.bookread.epub;

/**
 * Follows a link inside an EPUB chapter for the reader.
 */
public class EpubLinkHandler {

    /** Told where a followed link leads. */
    public interface Callback {
    }
}
