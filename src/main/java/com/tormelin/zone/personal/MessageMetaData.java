/*
 * Holds only the nested Entry, a plain Serializable row for a conversation's other user, whose
 * public fields are set directly.
 */
package com.tormelin.zone.personal;

import java.io.Serializable;

/**
 * The private messages with other users.
 */
public class MessageMetaData {

    /** The other user of a conversation and its unread count. */
    public static class Entry implements Serializable {
        public String headUrl;
        public String uid;
        public String nickName;
        public int noRead;
    }
}
