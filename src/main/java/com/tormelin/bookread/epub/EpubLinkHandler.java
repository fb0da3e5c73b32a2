/*
 * Two overloads, chosen at compile time by the declared type of the first argument. An Activity
 * argument picks the second overload, because Activity is a Context and that overload is more
 * specific; it returns false without calling the callback. Any other Context picks the first,
 * which passes the chapter on to the callback.
 */
package com.tormelin.bookread.epub;

import android.content.Context;

/**
 * Follows a link inside an EPUB chapter for the reader.
 */
public class EpubLinkHandler {

    /** Told where a followed link leads. */
    public interface Callback {
        void onLinkFollowed(EpubChapter chapter, int pageIndex);
    }

    /**
     * Follows a link to the page of the chapter: the callback is told where it leads. False when
     * there is nowhere to go (no chapter) or no one to tell.
     */
    public static boolean handle(Context context, EpubChapter chapter, int pageIndex, Callback callback) {
        if (chapter == null || callback == null) {
            return false;
        }
        // A negative page is raised to 0; for example, -3 is passed on as 0.
        callback.onLinkFollowed(chapter, Math.max(0, pageIndex));
        return true;
    }

    /**
     * Follows a link of the chapter for the reader; true when it was followed here. Chapters are
     * shown as plain text, which keeps no links, so there is none to follow.
     */
    public static boolean handle(android.app.Activity activity, EpubChapter chapter, int pageIndex, Callback callback) {
        return false;
    }
}
