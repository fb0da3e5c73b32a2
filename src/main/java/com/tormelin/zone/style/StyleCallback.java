/*
 * Contract for paging a form: load fetches the next page with a DataPullTask and reports through
 * OnLoadListener with the same PageInfo, so the listener knows which form and page the answer is
 * for.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Loads the next page of a form ("load more").
 */
public interface StyleCallback {

    /** Told on the main thread how a page load went. */
    interface OnLoadListener {
        void onLoadFail(PageInfo page);

        /** form holds the page's items; page tells which page was loaded. */
        void onUpdate(PageInfo page, ProtocolData.PortalForm form);
    }

    /** Loads the page after page.pageIndex with dataSource. */
    void load(DataPullTask dataSource, PageInfo page, OnLoadListener listener);
}
