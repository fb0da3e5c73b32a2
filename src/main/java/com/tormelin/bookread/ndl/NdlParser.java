/*
 * parse returns null for every path without opening the file, so every caller must handle a null
 * result.
 */
package com.tormelin.bookread.ndl;

/**
 * Reads .ndl link files. Their format is not to be had, so no file can be read: parse finds
 * nothing in any.
 */
public class NdlParser {

    /** The link the file names; null, as the format can't be read. */
    public static NdlInfo parse(String path) {
        return null;
    }
}
