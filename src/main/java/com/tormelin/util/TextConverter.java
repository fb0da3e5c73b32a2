package com.tormelin.util;

import android.icu.text.Transliterator;

/**
 * Converts the text the reader shows between simplified and traditional Chinese characters: the
 * platform's ICU transliterator turns simplified characters into traditional ones.
 */
public class TextConverter {
    private Transliterator transliterator;

    /** The text in traditional characters; null stays null. */
    public synchronized String convert(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Simplified-Traditional");
        }
        return transliterator.transliterate(text);
    }
}
