/*
 * A holder for display data; AuthorComment is a plain record of public, mutable strings, and any
 * field left unset stays null.
 */
package com.tormelin.changdulib.reader;

/** What the reader shows besides the text. */
public class ReaderExtras {

    /** The author's word at the end of a chapter, with a recommendation and its link. */
    public static class AuthorComment {
        public String title;
        public String comment;
        public String recommendWord;
        public String reLinkWord;
        public String reLink;
        public String name;
        public String imgUrl;
    }
}
