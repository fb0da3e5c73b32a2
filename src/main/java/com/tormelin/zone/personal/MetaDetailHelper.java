package com.tormelin.zone.personal;

import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Requests of the user's personal data pages.
 */
public class MetaDetailHelper {

    /** The request url of the action, with the writer's parameters (none when it is null). */
    public static String getUrl(int actionId, NetWriter writer) {
        return (writer == null ? new NetWriter() : writer).url(actionId);
    }
}
