package com.tormelin.util;

/**
 * Converts the text the reader shows between simplified and traditional Chinese characters.
 */
public class TextConverter {
}
