// Stand-in for the outside HTTP library's response holder (com.net.http.core); HttpEngine fills it.
package com.net.http.core;

/** The body of a finished request, as bytes. */
public class HttpRequest {
    protected volatile byte[] data;

    public byte[] getData() {
        return data;
    }
}
