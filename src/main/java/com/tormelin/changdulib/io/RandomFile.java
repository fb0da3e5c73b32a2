/*
 * Wraps a RandomAccessFile with a 16 KB read window, so a text file can be walked line by line
 * from any byte offset. The constructor reads up to the first 8 KB once to choose the encoding,
 * its charset, the code-unit width and the BOM length, and starts at the first byte after the BOM.
 * readTextLine pulls bytes one code unit at a time through byteAt, which refills the window only
 * when the offset it needs falls outside it. It also advances pos, so getPosition after a call is
 * where the next line begins.
 */
package com.tormelin.changdulib.io;

import com.tormelin.changdulib.encoding.EncodingDetector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * A text file read line by line at known byte offsets: the character set is detected on opening,
 * and each line comes back decoded with the offset where it starts, so that a position in the book
 * is a byte offset of the file.
 */
public class RandomFile {
    private final RandomAccessFile file;
    private final int code;
    private final Charset charset;
    /**
     * Bytes per code unit: 2 for the two UTF-16 codes, 1 for everything else; a line break is
     * found by comparing whole units.
     */
    private final int unit;
    private final byte[] buf = new byte[16384];
    /**
     * bufStart and bufLen describe the bytes held in buf, file offsets from bufStart up to
     * bufStart + bufLen; bufLen starts at 0, so the first byteAt always refills.
     */
    private long bufStart;
    private int bufLen;
    private long pos;
    private final int bomLength;

    public RandomFile(String path, String mode) throws IOException {
        file = new RandomAccessFile(path, mode);
        // At most 8192 bytes are inspected; a shorter file is read whole, and an empty file gives
        // an empty array.
        byte[] head = new byte[(int) Math.min(8192, file.length())];
        file.readFully(head);
        code = EncodingDetector.detect(head, head.length);
        charset = EncodingDetector.charset(code);
        unit = code == EncodingDetector.UTF16LE || code == EncodingDetector.UTF16BE ? 2 : 1;
        bomLength = EncodingDetector.bomLength(head, head.length, code);
        pos = bomLength;
    }

    public int getCode() {
        return code;
    }

    public Charset getCharset() {
        return charset;
    }

    public long length() throws IOException {
        return file.length();
    }

    /** Where the next line starts. */
    public long getPosition() {
        return pos;
    }

    /** Moves to a byte offset; one that is not a line start reads from inside that line. */
    public void seek(long offset) throws IOException {
        // The offset is clamped so the BOM is never read as text: seek(0) on a file with a 3-byte
        // BOM leaves pos at 3.
        pos = Math.max(offset, bomLength);
    }

    /** The next line without its line break, or null at the end of the file. */
    public String readTextLine() throws IOException {
        long length = file.length();
        if (pos >= length) {
            return null;
        }
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (pos < length) {
            int b0 = byteAt(pos);
            // In UTF-16 both bytes of the unit are fetched before pos moves, so a line break is
            // only ever matched on a unit boundary.
            int b1 = unit == 2 ? byteAt(pos + 1) : 0;
            pos += unit;
            // A UTF-16 line feed is 0x0A 0x00 in little-endian and 0x00 0x0A in big-endian.
            boolean newline = unit == 1 ? b0 == '\n'
                    : code == EncodingDetector.UTF16LE ? b0 == '\n' && b1 == 0 : b0 == 0 && b1 == '\n';
            if (newline) {
                // pos has already moved past the break, so the break is consumed but not kept in
                // the line.
                break;
            }
            line.write(b0);
            if (unit == 2) {
                line.write(b1);
            }
        }
        String text = new String(line.toByteArray(), charset);
        // A CRLF ending leaves the CR in the decoded text; only one trailing CR is removed here.
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /** The number of bytes the text takes in this file's character set. */
    public int byteLength(String text) {
        return text.getBytes(charset).length;
    }

    public void close() throws IOException {
        file.close();
    }

    private int byteAt(long at) throws IOException {
        if (at < bufStart || at >= bufStart + bufLen) {
            file.seek(at);
            bufStart = at;
            // read returns -1 at the end of the file; that is clamped to an empty window.
            bufLen = Math.max(0, file.read(buf));
            if (bufLen == 0) {
                // Past the end of the file a 0 byte is returned instead of throwing.
                return 0;
            }
        }
        // Masked to 0..255, the unsigned value of the byte.
        return buf[(int) (at - bufStart)] & 0xff;
    }
}
