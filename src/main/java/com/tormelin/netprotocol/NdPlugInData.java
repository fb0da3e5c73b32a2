/*
 * Decodes the server's plug-in list. The byte constructor passes through BaseNdData, whose layout
 * lookup under "NdPlugInData" fills dataList, with each entry's type read as an int.
 */
package com.tormelin.netprotocol;

import java.util.ArrayList;

/**
 * The plug-ins (reader modules, fonts) that the server offers; NdDataHelper keeps them by type.
 */
public class NdPlugInData extends BaseNdData {

    public ArrayList<PlugInData> dataList;

    public NdPlugInData() {
    }

    public NdPlugInData(byte[] data) {
        super(data);
    }

    public ArrayList<PlugInData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<PlugInData> dataList) {
        this.dataList = dataList;
    }

    public static class PlugInData {
        public int type;

        public int getType() {
            return type;
        }
    }
}
