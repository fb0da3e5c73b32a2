package com.tormelin.bookread.epub;

import android.content.Intent;

/**
 * The EPUB reader's share of a reader screen's results. The EPUB contents answer the reader's own
 * request (10010, a chapter picked), which TextViewerActivity handles; nothing else is pending here.
 */
public class EpubHelper {
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
