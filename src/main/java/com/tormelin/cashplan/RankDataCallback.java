/*
 * Merges one page of ranking results into the activity's weekly or all-time state: list,
 * pagination and loaded flag. A first page starts a new list; a further page is appended. done()
 * always runs first to close the dialog and reset the loading-more flag.
 */
package com.tormelin.cashplan;

import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a page of the weekly or all-time ranking (request 50041). A first page starts the tab's
 * list and shows it when it is the weekly tab or the user asked for it; a further page is added
 * to the list on screen.
 */
class RankDataCallback implements DataPullListener {
    final CashProfitRankActivity activity;
    /** The pagination the request continued from; null for the first page. */
    final BaseNdData.Pagination pagination;
    /**
     * Compared with CashProfitRankActivity.TYPE_ALL; any other value is treated as the weekly tab.
     */
    final int type;
    /** True when the request showed the waiting dialog, which the answer closes. */
    final boolean autoClose;

    RankDataCallback(CashProfitRankActivity activity, BaseNdData.Pagination pagination, int type,
            boolean autoClose) {
        this.activity = activity;
        this.pagination = pagination;
        this.type = type;
        this.autoClose = autoClose;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        // done() runs before the result is checked, so a failed state still clears the dialog and
        // the loading flag.
        done();
        ProtocolData.Response_50041 response = (ProtocolData.Response_50041) result;
        if (response.resultState != 10000) {
            if (!TextUtils.isEmpty(response.errMsg)) {
                ToastUtil.show(response.errMsg);
            }
            return;
        }
        boolean all = type == CashProfitRankActivity.TYPE_ALL;
        List<ProtocolData.Response_50040_ProfitItem> items = all ? activity.allRankItems
                : activity.weekRankItems;
        // A first page always starts a new list, dropping any old rows. So does a further page
        // that arrives before any list exists.
        if (pagination == null || items == null) {
            items = new ArrayList<ProtocolData.Response_50040_ProfitItem>();
        }
        // A null profits list still marks the tab as loaded, with whatever rows it already had.
        if (response.profits != null) {
            items.addAll(response.profits);
        }
        if (all) {
            activity.allRankItems = items;
            activity.allPagination = response.pagination;
            activity.allLoaded = true;
        } else {
            activity.weekRankItems = items;
            activity.weekPagination = response.pagination;
            activity.weekLoaded = true;
        }
        // A further page replaces the adapter's items with the grown list. A weekly first page is
        // always shown, but an all-time first page only when the user waited for it.
        if (pagination != null) {
            activity.rankAdapter.replaceItems(items);
        } else if (!all) {
            activity.showWeekRank();
        } else if (autoClose) {
            activity.showAllRank();
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        done();
    }

    /**
     * Closes the dialog only if this request opened it. loadingMore is cleared only for further
     * pages, which must be what set it.
     */
    private void done() {
        if (autoClose) {
            activity.hideWaiting();
        }
        if (pagination != null) {
            activity.loadingMore = false;
        }
    }
}
