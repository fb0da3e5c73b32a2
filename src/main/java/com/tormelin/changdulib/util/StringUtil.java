/*
 * Static string checks; isEmpty accepts null.
 */
package com.tormelin.changdulib.util;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Whether the character is a blank: white space, a no-break space or a full-width space. */
    public static boolean isBlankChar(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\uFEFF';
    }
}
