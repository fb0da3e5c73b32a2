/*
 * A plain holder of the fields filled from one recommended book entry.
 */
package com.tormelin.bookread.text;

/** A book recommended at the end of a book: its id, name, author, cover, link and ad type. */
class RecommendItem {
    String id;
    String name;
    String author;
    String img;
    String href;
    String adType;
}
