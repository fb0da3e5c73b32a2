package com.tormelin.bookread.text.textpanel;

/**
 * A page turn asked for while a turn animation ran, kept to be made once it ends: whether it came
 * from auto-scroll, whether it scrolls, and its source (who asked).
 */
public class PageTurnRequest {
    private final Object owner;
    private boolean autoScroll;
    private boolean scroll;
    private int source;

    /** A request of the owner (null for the reader itself). */
    public PageTurnRequest(Object owner) {
        this.owner = owner;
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
