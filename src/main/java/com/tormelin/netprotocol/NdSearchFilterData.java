/*
 * Decodes a filter answer through BaseNdData's layout reading into filters. Each filter has its
 * form bits, a selection mode converted by toSelectModel, and its options. Every part is
 * Serializable, so the whole answer can be serialized.
 */
package com.tormelin.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filters that a search or list page offers, handed to the list screen as an argument.
 */
public class NdSearchFilterData extends BaseNdData {

    public ArrayList<SearchFilter> searchFilters;

    public NdSearchFilterData(byte[] data) {
        super(data);
    }

    public static class SearchFilter implements Serializable {
        /** The bits of the forms it shows on (NdDataConst.ShowFormName). */
        public int showFormName;
        public NdDataConst.SelectModel selectModel;
        public ArrayList<SearchFilterInfo> searchFilterInfos;
    }

    public static class SearchFilterInfo implements Serializable {
        public String name;
        public boolean isSelected;
    }
}
