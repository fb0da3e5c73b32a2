// Stand-in for the outside HTTP library's byte answer (com.network.http.core); see
// com.net.http.core.HttpEngine.
package com.network.http.core;

import com.net.http.core.HttpRequest;

public class ByteResponse extends HttpRequest {
    public byte[] getBytes() {
        return data;
    }

    public void setBytes(byte[] bytes) {
        data = bytes;
    }
}
