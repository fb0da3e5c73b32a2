/*
 * One static flag that is read and written under the class lock, so a value set on one thread is
 * seen by the next check on any other thread.
 */
package com.tormelin.bookread;

/**
 * The reader's screen state across screens: set when the reader must drop what it shows over the
 * page (selection, popups, menus) the next time it comes back, e.g. after the skin changed.
 */
public class ReadUiState {
    private static boolean resetPending;

    public static synchronized boolean isResetPending() {
        return resetPending;
    }

    public static synchronized void setResetPending(boolean pending) {
        resetPending = pending;
    }
}
