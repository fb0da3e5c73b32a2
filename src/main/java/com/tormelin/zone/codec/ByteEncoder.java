/*
 * Turns a byte array into one line of Base64 text, with no line breaks, for a form field.
 */
package com.tormelin.zone.codec;

import android.util.Base64;

/**
 * Bytes as text for a form field.
 */
public class ByteEncoder {

    /** The bytes in Base64, on one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
