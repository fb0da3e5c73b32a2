package com.tormelin.changdulib.util;

/**
 * Counts the operations on page bitmaps, so that a screen that comes back can tell that its drawn
 * pages were changed meanwhile. The page view draws straight to its canvas and keeps no bitmaps,
 * so the count stays where it is.
 */
public class BitmapCounter {
    private static final BitmapCounter INSTANCE = new BitmapCounter();

    private long operationCount;

    public static BitmapCounter getInstance() {
        return INSTANCE;
    }

    public synchronized long getOperationCount() {
        return operationCount;
    }
}
