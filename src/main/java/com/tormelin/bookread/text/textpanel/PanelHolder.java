/*
 * Keeps a single ReadLocation reference in memory; save overwrites it, and getSaved returns the
 * last one stored, or null before any save.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.text.readfile.ReadLocation;

/** Holds the reading panel's last kept place while the reader is open. */
public class PanelHolder {
    private ReadLocation saved;

    public void save(ReadLocation location) {
        saved = location;
    }

    /** The place last kept, or null. */
    public ReadLocation getSaved() {
        return saved;
    }
}
