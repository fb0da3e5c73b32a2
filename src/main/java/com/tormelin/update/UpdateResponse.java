/*
 * Holds the parsed answer to the version check. The constructor passes the raw bytes to
 * BaseNdData, UpdateManager reads the public fields directly, and the getters cover the status,
 * link and message.
 */
package com.tormelin.update;

import com.tormelin.netprotocol.BaseNdData;

/**
 * The server's answer to the version check: status 0 when the check went through, the newest
 * version with its package's address and what is new in it when the app is older (else both are
 * empty), and whether that update may not be put off.
 */
public class UpdateResponse extends BaseNdData {
    public int status;
    public String version;
    public String downloadUrl;
    public String message;
    public boolean forceUpdate;

    public UpdateResponse(byte[] data) {
        super(data);
    }

    public int getStatus() {
        return status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMessage() {
        return message;
    }
}
