/*
 * Checks that RequestParams.encode joins text and byte form parameters with "&" in argument order,
 * returning bytes that read back as UTF-8.
 */
package com.tormelin.form;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form body of request parameters. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Test
    public void encodesTextAndBytesJoinedByAmpersand() throws Exception {
        // Only the byte value is URL-encoded: its Base64 "+" and "/" become %2B and %2F, while the
        // space in "Ann Lee" stays a plain space.
        byte[] body = RequestParams.encode(new RequestParams.FormParam("name", "Ann Lee"),
                new RequestParams.FormParam("img", new byte[] {(byte) 0xfb, (byte) 0xff, 0x01}));
        // Text goes as it is; bytes as Base64 ("+/8B"), URL-encoded.
        assertEquals("name=Ann Lee&img=%2B%2F8B", new String(body, "UTF-8"));
    }
}
