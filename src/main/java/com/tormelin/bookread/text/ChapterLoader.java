/*
 * pause, resume and run share the paused flag and the held list under this object's lock. Loads
 * run on the caller's thread, always outside the lock.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

/**
 * Runs the reader's chapter loads, holding back those that come while the screen is paused until
 * it is resumed.
 */
class ChapterLoader {
    private final ArrayList<Runnable> held = new ArrayList<Runnable>();
    private boolean paused;

    synchronized void pause() {
        paused = true;
    }

    void resume() {
        ArrayList<Runnable> ready;
        synchronized (this) {
            paused = false;
            // The list is copied and cleared inside the lock and run outside it, so other threads
            // can queue meanwhile. Held loads run in the order they arrived.
            ready = new ArrayList<Runnable>(held);
            held.clear();
        }
        for (Runnable load : ready) {
            load.run();
        }
    }

    /** Runs the load now, or on resume while paused. */
    void run(Runnable load) {
        synchronized (this) {
            if (paused) {
                held.add(load);
                return;
            }
        }
        // Runs outside the lock, so a pause arriving now does not stop this load.
        load.run();
    }
}
