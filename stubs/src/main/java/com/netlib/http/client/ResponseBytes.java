// Stand-in for the outside HTTP library's byte answer (com.netlib.http.client); see HttpEngine.
package com.netlib.http.client;

import com.net.http.core.HttpRequest;

public class ResponseBytes extends HttpRequest {
    public byte[] getBytes() {
        return data;
    }

    public void setBytes(byte[] bytes) {
        data = bytes;
    }
}
