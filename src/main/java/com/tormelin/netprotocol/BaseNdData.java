/*
 * Holds the header that every answer starts with and drives the decoding. The byte constructor
 * reads the state and the message, then asks ProtocolData.readFields to fill the fields of the
 * runtime subclass from that subclass's layout.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * An answer of the content server: its result state (10000 is success, 10003 asks the user to
 * sign in), the server's message, then the answer's own fields, read in ProtocolData's order.
 */
public class BaseNdData implements Serializable {

    public int resultState;
    public String errMsg;

    public BaseNdData() {
    }

    /** Reads an answer in the byte format told on NetReader. */
    public BaseNdData(byte[] data) {
        NetReader reader = new NetReader(data);
        resultState = reader.readInt();
        errMsg = reader.readString();
        // Runs inside the superclass constructor, before any subclass field initializer. A
        // subclass field given an initializer would overwrite the value read here once super
        // returns.
        ProtocolData.readFields(reader, this);
    }

    public int getResultState() {
        return resultState;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /** Where a paged list stands: the page asked for, its size and the number of all records. */
    public static class Pagination implements Serializable {
        public int pageIndex;
        public int pageSize;
        public int recordNum;
    }
}
