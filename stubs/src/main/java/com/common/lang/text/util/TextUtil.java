// Stand-in for the text helpers of a renamed commons-lang style library
// (com.common.lang.text.util.TextUtil).
package com.common.lang.text.util;

public class TextUtil {

    /** Whether text is null or has no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
