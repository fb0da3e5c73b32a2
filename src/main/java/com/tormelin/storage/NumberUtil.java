/*
 * Turns the server's text fields into numbers without throwing: null, or text that won't parse,
 * gives a fallback. Surrounding spaces are trimmed first, so " 42 " reads as 42.
 */
package com.tormelin.storage;

/**
 * Numbers from the server's text.
 */
public class NumberUtil {

    /** value as an int; defaultValue when it is empty or no number. */
    public static int toInt(String value, int defaultValue) {
        try {
            // A decimal such as "4.5" doesn't parse as an int and gives defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** value as a float ("4.5"); 0 when it is empty or no number. */
    public static float toFloat(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
