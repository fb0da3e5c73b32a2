package com.tormelin.common;

/**
 * Whether the reader keeps the book's extras in its saved state, so that a reader rebuilt by the
 * system opens the same book.
 */
public class ReadStateKeeper {
    private static final ReadStateKeeper INSTANCE = new ReadStateKeeper();

    public boolean keepBundle = true;

    public static ReadStateKeeper getInstance() {
        return INSTANCE;
    }
}
