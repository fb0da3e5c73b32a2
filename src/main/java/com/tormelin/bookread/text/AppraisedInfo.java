/*
 * A plain holder of three public fields with no logic; they start as 0, null and 0.
 */
package com.tormelin.bookread.text;

/**
 * The store details kept for a downloaded book file: where it came from and when.
 */
public class AppraisedInfo {
    public int resType;
    public String bookId;
    public long downloadTime;
}
