/*
 * Chains itself in front of the process-wide default uncaught-exception handler when constructed.
 * On a crash it first calls the optional listener, then always passes the error on to the handler
 * it replaced.
 */
package com.tormelin.bugs;

import android.app.Activity;

/**
 * Hears an uncaught error while a screen is open and tells the listener first (so the screen can
 * save what it must), then hands the error on to the handler that was there before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public interface Listener {
        void onCrash(Thread thread, Throwable error);
    }

    private final Thread.UncaughtExceptionHandler previous;
    private Listener listener;

    public CrashReporter(Activity activity) {
        // The old handler is saved before this one is installed. Building a second reporter chains
        // it in front of the first, so both run.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // The finally block makes the previous handler run even when the listener throws.
        try {
            if (listener != null) {
                listener.onCrash(thread, error);
            }
        } finally {
            // With no previous handler, nothing more happens after the listener.
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
