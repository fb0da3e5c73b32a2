/*
 * One static reference shared app-wide that keeps the activity reachable until something sets it
 * back to null.
 */
package com.tormelin;

import android.app.Activity;

/**
 * The reader that is kept running in the background (listening or auto paging after it left the
 * screen); it is cleared when the reader comes back or closes.
 */
public class ReaderContext {
    public static Activity pendingReader;
}
