/*
 * Encodes the text as UTF-8, hashes it with MD5 and writes each of the 16 bytes as two lower-case
 * hex digits, which gives 32 characters.
 */
package com.tormelin.changdulib.util.digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a string, as lower-case hex; request signatures are made with it.
 */
public class StringDigester {

    public String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // %02x on a byte formats its unsigned value: -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
