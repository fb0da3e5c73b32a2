/*
 * Carries the flags of one page turn (auto-scroll, scroll) and an integer source. The copy
 * constructor takes a snapshot of another request, so later changes to either one do not affect
 * the other. The setters simply overwrite the fields.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * A page turn that could not be carried out at once (a page animation was running): whether it
 * came from auto-scroll, from scrolling, and its source (the auto-play source), kept to be
 * replayed on the next turn.
 */
public class PageTurnRequest {
    private boolean autoScroll;
    private boolean scroll;
    private int source;

    /** A request with the state of another one, or a fresh one when it is null. */
    public PageTurnRequest(PageTurnRequest from) {
        // With a null argument all fields keep their defaults: false, false and 0.
        if (from != null) {
            autoScroll = from.autoScroll;
            scroll = from.scroll;
            source = from.source;
        }
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
