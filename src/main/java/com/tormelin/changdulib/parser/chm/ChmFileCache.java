package com.tormelin.changdulib.parser.chm;

/**
 * The CHM files open for reading. CHM books have no reader here (the format can't be opened), so
 * none is ever open and closing them all has nothing to close.
 */
public class ChmFileCache {
    public static void closeAll() {
    }
}
