/*
 * Holds the index of a laid-out reader page, fixed at construction.
 */
package com.tormelin.bookread.text.page;

/**
 * A laid-out page of the reader, kept in ApplicationInit's page cache by index.
 */
public class TextPage {
    public final int index;

    public TextPage(int index) {
        this.index = index;
    }
}
