/*
 * Holds the request and result codes shared with the contents screen, and reacts to one pair of
 * them.
 */
package com.tormelin.bookread.epub;

import android.content.Intent;

/** What the reader does for EPUB books around the screens it starts. */
public class EpubHelper {
    /** The request code of the EPUB contents screen (EpubInfoActivity). */
    public static final int REQUEST_CONTENTS = 10010;
    /** The contents screen's result when the user closed the book from it. */
    public static final int RESULT_CLOSE_BOOK = -1430;

    /** A book closed from its contents screen is let go with its cached resources. */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both codes must match. For example, RESULT_OK from picking a chapter, or a back press,
        // leaves the cache alone.
        if (requestCode == REQUEST_CONTENTS && resultCode == RESULT_CLOSE_BOOK) {
            EpubResourceCache.release();
        }
    }
}
