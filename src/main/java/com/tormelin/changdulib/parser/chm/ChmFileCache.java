package com.tormelin.changdulib.parser.chm;

/**
 * The CHM files held open. No CHM reader is to be had, so none is ever open and there is nothing
 * to close.
 */
public class ChmFileCache {

    /** Closes every open CHM file: there are none. */
    public static void closeAll() {
    }
}
