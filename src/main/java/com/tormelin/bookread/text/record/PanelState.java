/*
 * Wraps the PanelLayout stored with a read record; ReadRecordStore writes no layout when this or
 * its layout is null.
 */
package com.tormelin.bookread.text.record;

import com.tormelin.bookread.text.textpanel.PanelLayout;

/** The panel layout a read record was saved with, so a changed layout can be told on reopening. */
public class PanelState {
    public final PanelLayout layout;

    public PanelState(PanelLayout layout) {
        this.layout = layout;
    }
}
