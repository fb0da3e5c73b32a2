package com.tormelin.bookread.text.textpanel;

/** An item of the reading panel that the reader has picked; none is tracked yet, so it stays null. */
public class TextPanelItem {
}
