/*
 * A process-wide counter behind one instance; both methods are synchronized, so increments from
 * several threads are not lost. A screen keeps the count and compares it later, and any difference
 * means onBitmapChanged was called in between.
 */
package com.tormelin.changdulib.util;

/**
 * Counts the changes to the bitmaps the reader draws with (the page background of a colour
 * scheme), so that a screen can tell on its return whether they changed while it was away.
 */
public class BitmapCounter {
    private static final BitmapCounter instance = new BitmapCounter();

    /**
     * Starts at 1, so a kept value of 0 never equals the current count.
     */
    private long operationCount = 1;

    public static BitmapCounter getInstance() {
        return instance;
    }

    public synchronized long getOperationCount() {
        return operationCount;
    }

    /** A bitmap was made or changed. */
    public synchronized void onBitmapChanged() {
        operationCount++;
    }
}
