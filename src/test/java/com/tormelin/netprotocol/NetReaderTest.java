/*
 * Checks NetReader's record framing. A record starts with the byte length of its body, recordEnd
 * moves past the body however much was read, and reads that run off the end of a record give 0 or
 * "" instead of reading on.
 */
package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;

import com.tormelin.netprotocol.netreader.NetReader;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class NetReaderTest {

    /** A record of int 7, string "ab", int 9, then the int 42 after it. */
    private static byte[] recordThenInt() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The length counts only the body bytes: 4 for int 7, 4 for the string length, 2 for "ab"
        // (writeBytes writes one byte per char) and 4 for int 9, which gives 14. The trailing 42
        // lies outside the record.
        out.writeInt(4 + 4 + 2 + 4);
        out.writeInt(7);
        out.writeInt(2);
        out.writeBytes("ab");
        out.writeInt(9);
        out.writeInt(42);
        return bytes.toByteArray();
    }

    @Test
    public void recordEndSkipsTheFieldsNotRead() throws Exception {
        NetReader reader = new NetReader(recordThenInt());
        reader.recordBegin();
        assertEquals(7, reader.readInt());
        // Only 4 of the 14 body bytes were read, so recordEnd must skip the remaining 10 for the
        // next read to return 42.
        reader.recordEnd();
        assertEquals(42, reader.readInt());
    }

    @Test
    public void readingPastARecordsEndGivesDefaults() throws Exception {
        NetReader reader = new NetReader(recordThenInt());
        reader.recordBegin();
        assertEquals(7, reader.readInt());
        assertEquals("ab", reader.readString());
        assertEquals(9, reader.readInt());
        // All 14 body bytes are used up here, so these reads stay inside the record and return
        // defaults instead of consuming the 42 that follows.
        assertEquals(0, reader.readInt());
        assertEquals("", reader.readString());
        reader.recordEnd();
        assertEquals(42, reader.readInt());
    }
}
