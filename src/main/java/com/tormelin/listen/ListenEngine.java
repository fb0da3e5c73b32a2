package com.tormelin.listen;

/**
 * The reader as the listen controller sees it: it hands out the text of the page to read, turns
 * to the next page when that one is read, and hears of each change of the listen state.
 */
public interface ListenEngine {

    /** The reader's view switches to (true) or from (false) listening. */
    void setActive(boolean active);

    /** The text of the page to read now; null or empty when there is none. */
    String getListenText();

    /** Turns to the next page (or chapter); false at the end of the book. */
    boolean nextListenPage();

    /** The listen state changed to the rate (ListenController.RATE_*). */
    void onListenStateChanged(int rate);
}
