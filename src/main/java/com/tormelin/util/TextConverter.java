/*
 * Delegates each call to opencc4j's static ZhConverterUtil and keeps no state, so one instance can
 * serve every caller; only the traditional direction is offered.
 */
package com.tormelin.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Converts the text the reader shows between simplified and traditional Chinese characters:
 * convert gives the traditional form (over the opencc4j library's dictionaries).
 */
public class TextConverter {

    /** The text in traditional characters; null stays null. */
    public String convert(String text) {
        return text == null ? null : ZhConverterUtil.toTraditional(text);
    }
}
