package com.tormelin.changdulib.util;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Whether the character is blank: white space, a no-break space or the full-width space. */
    public static boolean isBlankChar(char c) {
        return Character.isWhitespace(c) || c == '\u00a0' || c == '\u3000';
    }
}
