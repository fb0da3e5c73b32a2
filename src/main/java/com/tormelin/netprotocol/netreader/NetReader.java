/*
 * Decodes an answer by moving one cursor, pos, through a byte array. Records nest: recordBegin
 * pushes the record's end onto a stack of limits, every read stops at the top limit, and recordEnd
 * jumps pos to that limit and pops it. Running out of bytes is never an error, and reads past the
 * limit give defaults.
 */
package com.tormelin.netprotocol.netreader;

import java.nio.charset.StandardCharsets;

/**
 * Reads the content server's answers.
 * <p>
 * The byte format (the server stand-in in stubs/ writes the same):
 * <ul>
 * <li>int: 4 bytes, big-endian two's complement; a boolean is an int, 0 or 1.</li>
 * <li>long: 8 bytes, big-endian.</li>
 * <li>string: an int byte count n, then n bytes of UTF-8; n &lt;= 0 is the empty string.</li>
 * <li>record: an int byte count n, then n bytes holding the record's fields in their fixed order
 * (ProtocolData.LAYOUTS). recordEnd skips whatever of the record was not read, so a record may
 * carry more fields than the reader knows; reading past its end gives 0 and "".</li>
 * <li>list: an int count, then that many values or records.</li>
 * <li>answer: int resultState (10000 is success), string errMsg, then the answer's own fields.
 * An answer may stop after errMsg: the fields that are missing read as 0 and "".</li>
 * </ul>
 */
public class NetReader {

    private final byte[] data;
    private int pos;
    /** The end of the current record and of those it is inside; the first is the data's end. */
    private int[] ends = new int[16];
    /**
     * Index of the current limit in ends; 0 means the whole data.
     */
    private int depth;

    public NetReader(byte[] data) {
        this.data = data == null ? new byte[0] : data;
        ends[0] = this.data.length;
    }

    private int end() {
        return ends[depth];
    }

    /** Whether the current record (or the answer) has bytes left. */
    public boolean hasMore() {
        return pos < end();
    }

    public int readInt() {
        // Fewer than 4 bytes left are dropped; e.g. with 2 bytes left it returns 0 and hasMore()
        // turns false.
        if (pos + 4 > end()) {
            pos = end();
            return 0;
        }
        int v = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
                | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
        pos += 4;
        return v;
    }

    public long readLong() {
        long high = readInt() & 0xffffffffL;
        // The low half is masked to unsigned; without the mask a negative low word would
        // sign-extend and overwrite the high 32 bits.
        return (high << 32) | (readInt() & 0xffffffffL);
    }

    public boolean readBool() {
        return readInt() != 0;
    }

    public String readString() {
        int n = readInt();
        if (n <= 0) {
            return "";
        }
        // A count larger than what is left is clipped to the limit, so a truncated string gives
        // the bytes there are instead of throwing.
        n = Math.min(n, end() - pos);
        String s = new String(data, pos, n, StandardCharsets.UTF_8);
        pos += n;
        return s;
    }

    /** Enters a record: its fields are read up to recordEnd. */
    public void recordBegin() {
        int n = Math.max(0, readInt());
        // The stack doubles when full, so ends[depth + 1] exists before it is written.
        if (depth + 1 == ends.length) {
            ends = java.util.Arrays.copyOf(ends, ends.length * 2);
        }
        // Clipped to the enclosing limit, so a record that claims more bytes than its parent still
        // stops at the parent's end.
        ends[depth + 1] = Math.min(pos + n, end());
        depth++;
    }

    /** Leaves the current record, skipping its unread bytes. */
    public void recordEnd() {
        // At depth 0 nothing happens, so ends[0], the data's end, is never popped.
        if (depth > 0) {
            pos = ends[depth];
            depth--;
        }
    }
}
