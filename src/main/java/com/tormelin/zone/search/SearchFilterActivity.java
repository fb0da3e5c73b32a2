/*
 * Shows and edits one NdSearchFilterData and returns that object as the result. onCreate shows the
 * filters handed over, or, without them, loads them with loadData(0). onCreate hands this activity
 * to the click, scroll and refresh listeners it creates. loaded is the single end of every pull:
 * it hides both progress signs, then either shows the new filters or shows the retry view when
 * nothing is on screen.
 */
package com.tormelin.zone.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.view.RefreshDispatcher;
import com.tormelin.common.view.RefreshListLayout;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.jiasoft.novelking.R;

/**
 * The search's filters, one row of options each, as the search screen hands them over (KEY_FILTER)
 * or, when it has none yet, as the server offers them. Confirming hands the chosen ones back as
 * the result; reset takes every choice back.
 */
public class SearchFilterActivity extends BaseActivity {

    /** The filters, an NdSearchFilterData, in the intent and in the result. */
    public static final String KEY_FILTER = "args_filter";

    /** The server's action that answers the search's filters. */
    static final int ACTION_FILTERS = 8302;

    /**
     * Package-visible, unlike the other fields.
     */
    RefreshListLayout refreshListLayout;
    private RefreshDispatcher refreshDispatcher;
    private FilterAdapter adapter;
    private NdSearchFilterData filterData;
    private DataPullTask dataPullTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_search_filter);
        FilterClickListener clickListener = new FilterClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_reset).setOnClickListener(clickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
        refreshListLayout = (RefreshListLayout) findViewById(R.id.refresh_list);
        refreshListLayout.setOnRefreshListener(new FilterScrollListener(this));
        refreshDispatcher = (RefreshDispatcher) findViewById(R.id.refresh_dispatcher);
        refreshDispatcher.setCallback(new FilterRefreshListener(this));
        adapter = new FilterAdapter(this);
        ((ListView) findViewById(R.id.filter_list)).setAdapter(adapter);
        dataPullTask = new DataPullTask();

        // When the search screen passed its filters, no server call is made.
        filterData = (NdSearchFilterData) getIntent().getSerializableExtra(KEY_FILTER);
        if (filterData != null) {
            showFilters();
        } else {
            loadData(0);
        }
    }

    private void showFilters() {
        adapter.setFilters(filterData.searchFilters);
        adapter.notifyDataSetChanged();
    }

    /** Pulls the filters from the server: 0 with the waiting sign, 1 as the list was pulled down. */
    void loadData(int mode) {
        // Mode 0 shows the waiting sign, while other modes rely on the list's refresh indicator.
        // loaded clears both either way.
        if (mode == 0) {
            showWaiting(0);
        }
        dataPullTask.pull(DataPullTask.PullType.ACT, ACTION_FILTERS, new NetWriter().url(ACTION_FILTERS),
                NdSearchFilterData.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        NdSearchFilterData data = (NdSearchFilterData) result;
                        // A result state other than 10000 is handled like an error.
                        if (data.resultState == 10000) {
                            loaded(data);
                        } else {
                            loaded(null);
                        }
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        loaded(null);
                    }
                }, false);
    }

    /** Shows the filters pulled, or, when none came and none are shown, the way to try again. */
    private void loaded(NdSearchFilterData data) {
        hideWaiting();
        refreshListLayout.setRefreshing(false);
        if (data != null) {
            filterData = data;
            showFilters();
        } else if (filterData == null) {
            refreshListLayout.setVisibility(View.GONE);
            refreshDispatcher.setVisibility(View.VISIBLE);
        }
    }

    void goBack() {
        finish();
    }

    void resetFilter() {
        // With no filters loaded there is nothing to clear. Otherwise every option is unselected
        // and the list redrawn.
        if (filterData != null && filterData.searchFilters != null) {
            for (NdSearchFilterData.SearchFilter filter : filterData.searchFilters) {
                for (NdSearchFilterData.SearchFilterInfo info : filter.searchFilterInfos) {
                    info.isSelected = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    void confirmFilter() {
        // Whatever filterData holds is returned, even null. The search screen then stores that
        // null as its filters.
        setResult(RESULT_OK, new Intent().putExtra(KEY_FILTER, filterData));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases any pull still pending.
        dataPullTask.release();
        super.onDestroy();
    }
}
