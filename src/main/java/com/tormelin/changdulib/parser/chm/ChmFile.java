/*
 * Holds the contents-item type for CHM books, but getItem always returns null, so callers must
 * treat every index as having no entry.
 */
package com.tormelin.changdulib.parser.chm;

/**
 * A CHM book's table of contents. CHM books can't be opened here, so no file is ever read into
 * one and it has no items.
 */
public class ChmFile {

    /** An entry of the contents. */
    public static class Item {
        private final String title;

        Item(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /** The entry at the index; a CHM file here has none. */
    public Item getItem(int index) {
        return null;
    }
}
