/*
 * Guesses a file's encoding from at most its first 8 KB. It checks for a byte-order mark first,
 * then checks whether the bytes are well-formed UTF-8, and otherwise falls back to GBK. The int
 * codes index NAMES, so charset() turns a code back into a Charset. bomLength tells readers how
 * many leading bytes to skip.
 */
package com.tormelin.changdulib.encoding;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Tells the character set of a text file from its first bytes: a byte-order mark, else whether the
 * bytes are well-formed UTF-8, else GBK. The code is what the reader and the split service pass
 * around in their extras ("code").
 */
public class EncodingDetector {
    public static final int GBK = 0;
    public static final int UTF8 = 1;
    public static final int UTF16LE = 2;
    public static final int UTF16BE = 3;

    private static final int SAMPLE = 8192;
    /**
     * Indexed by the code constants above, so their order must match.
     */
    private static final String[] NAMES = {"GBK", "UTF-8", "UTF-16LE", "UTF-16BE"};

    /** The code of the file's character set; GBK when the file can't be read. */
    public static int getCode(String path) {
        byte[] buf = new byte[SAMPLE];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            int r;
            // read may return fewer bytes than asked, so the loop keeps filling until the sample
            // is full or the file ends.
            while (n < SAMPLE && (r = in.read(buf, n, SAMPLE - n)) > 0) {
                n += r;
            }
        } catch (IOException e) {
            // An unreadable or missing file falls back to GBK rather than failing.
            return GBK;
        }
        return detect(buf, n);
    }

    /** The code of the character set of the first len bytes. */
    public static int detect(byte[] b, int len) {
        // The UTF-8 mark EF BB BF is checked before the two-byte marks.
        if (len >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF) {
            return UTF8;
        }
        if (len >= 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xFE) {
            return UTF16LE;
        }
        if (len >= 2 && (b[0] & 0xff) == 0xFE && (b[1] & 0xff) == 0xFF) {
            return UTF16BE;
        }
        // A file with no mark is UTF-8 only if every sequence is well-formed. Plain ASCII or an
        // empty sample therefore counts as UTF-8.
        return isUtf8(b, len) ? UTF8 : GBK;
    }

    /** The length of the byte-order mark that a file of this code starts with, 0 when it has none. */
    public static int bomLength(byte[] b, int len, int code) {
        if (code == UTF8) {
            // For UTF-8 the bytes are checked, since a UTF-8 file may have no mark.
            return len >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF ? 3 : 0;
        }
        // For either UTF-16 code, 2 is returned without looking at the bytes.
        return code == UTF16LE || code == UTF16BE ? 2 : 0;
    }

    public static Charset charset(int code) {
        // A code outside 0 to 3 falls back to GBK instead of throwing.
        return Charset.forName(NAMES[code >= 0 && code < NAMES.length ? code : GBK]);
    }

    /** Well-formed UTF-8 throughout; a sequence cut off at the end of the sample still counts. */
    static boolean isUtf8(byte[] b, int len) {
        int i = 0;
        while (i < len) {
            int c = b[i] & 0xff;
            int follow;
            // ASCII bytes stand alone.
            if (c < 0x80) {
                i++;
                continue;
            } else if (c >= 0xC2 && c <= 0xDF) {
                follow = 1;
            } else if (c >= 0xE0 && c <= 0xEF) {
                follow = 2;
            } else if (c >= 0xF0 && c <= 0xF4) {
                follow = 3;
            } else {
                // A continuation byte (80 to BF) in lead position, C0, C1 and F5 to FF all reject
                // the sample.
                return false;
            }
            for (int k = 1; k <= follow; k++) {
                // A sequence cut off by the end of the sample counts as valid. For example, E4 B8
                // in the last two bytes still returns true.
                if (i + k >= len) {
                    return true;
                }
                // Each following byte must be a continuation byte of the form 10xxxxxx.
                if ((b[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }
}
