/*
 * Delegates to URLEncoder, which turns spaces into '+' and throws for a charset name it does not
 * support.
 */
package com.tormelin.changdulib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text encodings for request parameters.
 */
public class EncodeUtil {

    /** The text URL-encoded in the given charset. */
    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset);
    }
}
