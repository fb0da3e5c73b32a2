/*
 * Runs searches with a few counters shared between the handlers. showHistory and search both
 * increase searchCount, and loadPage's callbacks compare it with the value they captured. That
 * drops answers to an older search, or to one abandoned for the history. search lists matching
 * shelf books at once, then loads page 1 of the store's results. showPage appends each page to the
 * results list the adapter already holds, and onScroll asks for the next page while storeCount <
 * recordCount. Keywords are kept as newline-joined history in the "search" preferences, newest
 * first. Filters returned by SearchFilterActivity rerun the current search.
 */
package com.tormelin.zone.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfManager;
import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The search screen: a keyword box over SearchAdapter's list. While the box holds no search, the
 * list shows the keywords searched before that hold what is typed. A search shows the shelf's
 * books whose names hold the keyword, then the store's books that the server finds for it and
 * for the chosen filters, a page more each time the list is scrolled to its end. The keyword may
 * come with the intent (SearchConstants.KEYWORD).
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, TextWatcher,
        TextView.OnEditorActionListener {

    /** The server's action that finds the store's books: keyword, filter (names), pi and ps. */
    static final int ACTION_SEARCH = 8301;
    static final int PAGE_SIZE = 10;
    private static final int REQUEST_FILTER = 1;
    private static final int HISTORY_SIZE = 10;

    private EditText keywordEdit;
    private SearchAdapter adapter;
    private DataPullTask dataPullTask;
    private IDrawablePullover drawablePullover;
    /** The filters that narrow the search, as the filter screen gave them back; null before. */
    private NdSearchFilterData filterData;
    /** The keyword of the results shown; null while the history is shown. */
    private String searchedKeyword;
    /**
     * The list given to the adapter through setItems. showPage adds to it in place, so
     * notifyDataSetChanged is enough to show new rows. Each search or history view gives it a new
     * list.
     */
    private ArrayList<SearchData> results;
    /**
     * The last store page shown. The next scroll to the end loads pageIndex + 1.
     */
    private int pageIndex;
    /**
     * Store books shown so far, against the total the server reported in recordCount. With 23
     * records and pages of 10, page 1 gives 10, page 2 gives 20 and page 3 gives 23; then 23 < 23
     * fails and paging stops.
     */
    private int storeCount;
    private int recordCount;
    /** Counts the searches, so that the answer of one that was left is not shown. */
    private int searchCount;
    /**
     * True from loadPage until its answer or error is handled. This stops onScroll, which fires on
     * every scroll frame, from requesting the same page twice.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_search);
        dataPullTask = new DataPullTask();
        drawablePullover = DrawablePullerFactory.create();

        keywordEdit = (EditText) findViewById(R.id.search_keyword);
        keywordEdit.addTextChangedListener(this);
        keywordEdit.setOnEditorActionListener(this);
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);

        adapter = new SearchAdapter(this);
        adapter.setDrawablePullover(drawablePullover);
        ListView listView = (ListView) findViewById(R.id.search_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        String keyword = getIntent().getStringExtra(SearchConstants.KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            // setText fires afterTextChanged while searchedKeyword is still null, which briefly
            // shows the history before search replaces it.
            keywordEdit.setText(keyword);
            search(keyword);
        } else {
            showHistory("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            // Inside an AbstractActivityGroup, the screen is popped from the group's stack instead
            // of being finished.
            if (getParent() instanceof AbstractActivityGroup) {
                AbstractActivityGroup.ActivityStack.popActivity(this);
            } else {
                finish();
            }
            break;
        case R.id.btn_search:
            search(keywordEdit.getText().toString());
            break;
        case R.id.btn_filter:
            // The current filters go to the filter screen, which loads them from the server when
            // they are still null.
            startActivityForResult(new Intent(this, SearchFilterActivity.class)
                    .putExtra(SearchFilterActivity.KEY_FILTER, filterData), REQUEST_FILTER);
            break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(v.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit lands here, including setText calls made in code. Text that trims to exactly
        // the searched keyword keeps the results. Any other text drops the search and lists the
        // matching history.
        String typed = s.toString().trim();
        if (!typed.equals(searchedKeyword)) {
            showHistory(typed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen, or one that returns no data, leaves the old filters in place.
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
            filterData = (NdSearchFilterData) data.getSerializableExtra(SearchFilterActivity.KEY_FILTER);
            // Rerun only while results are shown. While the history is shown, new filters wait for
            // the next search.
            if (searchedKeyword != null) {
                search(searchedKeyword);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // History and service rows rerun a search with their text, and store rows run their href.
        // Other row types are not handled here.
        SearchData data = adapter.getDataAt(position);
        if (data.type == SearchData.TYPE_HISTORY || data.type == SearchData.TYPE_SERVICE) {
            // setText first fires afterTextChanged, which shows the history for a moment; search
            // then replaces it with the new results. The cursor is moved to the end of the text.
            keywordEdit.setText((String) data.payload);
            keywordEdit.setSelection(keywordEdit.length());
            search((String) data.payload);
        } else if (data.type == SearchData.TYPE_PORTAL_STYLE4) {
            executeNdAction(((ProtocolData.PortalItem_Style4) data.payload).href);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible: with firstVisibleItem 5 and visibleItemCount 6, 11
        // >= 11 when the total is 11. It also needs a search on screen, more records than shown,
        // and no page already loading.
        if (!loading && searchedKeyword != null && storeCount < recordCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(pageIndex + 1);
        }
    }

    private static SharedPreferences prefs() {
        return com.tormelin.ApplicationInit.appContext.getSharedPreferences("search", Context.MODE_PRIVATE);
    }

    /** The keywords searched before, the last first. */
    private static List<String> history() {
        String saved = prefs().getString("history", "");
        // An empty saved string gives an empty list, because "".split("\n") would return one empty
        // keyword.
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(saved.split("\n")));
    }

    private static void addHistory(String keyword) {
        List<String> history = history();
        // Removing, then inserting at 0, moves a repeated keyword to the front instead of
        // duplicating it. With 10 saved plus a new keyword the list holds 11, and subList(0, 10)
        // drops the oldest.
        history.remove(keyword);
        history.add(0, keyword);
        prefs().edit().putString("history", TextUtils.join("\n",
                history.subList(0, Math.min(HISTORY_SIZE, history.size())))).apply();
    }

    /** Lists the keywords searched before that hold typed. */
    private void showHistory(String typed) {
        // Leaving search mode: a null keyword and the count bump make pending page answers be
        // ignored, and loading is reset so that later paging isn't blocked.
        searchedKeyword = null;
        searchCount++;
        loading = false;
        // Matching ignores case under Locale.ROOT. An empty typed string matches every keyword,
        // since contains("") is true.
        adapter.setKeyword(typed);
        adapter.setDataList(null);
        results = new ArrayList<SearchData>();
        for (String keyword : history()) {
            if (keyword.toLowerCase(Locale.ROOT).contains(typed.toLowerCase(Locale.ROOT))) {
                results.add(new SearchData(SearchData.TYPE_HISTORY, keyword));
            }
        }
        adapter.setItems(results);
        adapter.notifyDataSetChanged();
    }

    /** Searches the shelf and the store for keyword; an empty keyword is refused. */
    void search(String keyword) {
        // Trimmed before the check, so a keyword of only spaces is refused with a toast and the
        // screen stays as it was.
        keyword = keyword.trim();
        if (keyword.isEmpty()) {
            ToastUtil.show(R.string.search_keyword_empty);
            return;
        }
        AppUtils.hideSoftInput(this);
        // The keyword is saved before any answer comes, so it enters the history even if the
        // search then fails.
        addHistory(keyword);
        searchedKeyword = keyword;
        searchCount++;
        adapter.setKeyword(keyword);

        LinkedList<SearchData> shelfBooks = new LinkedList<SearchData>();
        for (BookShelfItem item : BookShelfManager.getItems()) {
            if (item.bookName.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                shelfBooks.add(new SearchData(SearchData.TYPE_BOOK, item));
            }
        }
        // The title row is added only when at least one shelf book matched.
        if (!shelfBooks.isEmpty()) {
            shelfBooks.addFirst(new SearchData(SearchData.TYPE_GROUP_TITLE, getString(R.string.search_shelf_books)));
        }
        adapter.setDataList(shelfBooks.isEmpty() ? null : shelfBooks);
        results = new ArrayList<SearchData>();
        adapter.setItems(results);
        adapter.notifyDataSetChanged();
        // Both are zeroed so that onScroll won't page until page 1's answer sets recordCount.
        storeCount = 0;
        recordCount = 0;
        loadPage(1);
    }

    /** The names of the chosen filters' options, by commas. */
    private String chosenFilters() {
        List<String> names = new ArrayList<String>();
        if (filterData != null && filterData.searchFilters != null) {
            for (NdSearchFilterData.SearchFilter filter : filterData.searchFilters) {
                for (NdSearchFilterData.SearchFilterInfo info : filter.searchFilterInfos) {
                    if (info.isSelected) {
                        names.add(info.name);
                    }
                }
            }
        }
        return TextUtils.join(",", names);
    }

    private void loadPage(final int page) {
        loading = true;
        // The search this request belongs to, compared in the callbacks with the current
        // searchCount.
        final int search = searchCount;
        // Filter names are joined by commas and are empty when none is chosen. pi is the page,
        // counted from 1, and ps is always PAGE_SIZE.
        String url = new NetWriter().append("keyword", searchedKeyword).append("filter", chosenFilters())
                .append("pi", page).append("ps", PAGE_SIZE).url(ACTION_SEARCH);
        dataPullTask.pull(DataPullTask.PullType.ACT, ACTION_SEARCH, url, ProtocolData.Response_8001.class, null,
                null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        if (search == searchCount) {
                            showPage(page, (ProtocolData.Response_8001) result);
                        }
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        if (search == searchCount) {
                            // pageIndex is unchanged and loading is cleared, so the next scroll to
                            // the end retries the same page.
                            loading = false;
                            ToastUtil.show(R.string.style_load_failed);
                        }
                    }
                }, false);
    }

    /** Adds the store's books of an answer to the results; the empty state when nothing was found. */
    private void showPage(int page, ProtocolData.Response_8001 answer) {
        loading = false;
        // Only the first form is read. A result state other than 10000, or no forms, is treated as
        // nothing found.
        ProtocolData.PortalForm form = answer.resultState == 10000 && answer.formList != null
                && !answer.formList.isEmpty() ? answer.formList.get(0) : null;
        if (form != null && form.dataItemList != null && !form.dataItemList.isEmpty()) {
            // The store header is added once, above the first page's rows.
            if (page == 1) {
                results.add(new SearchData(SearchData.TYPE_GROUP_STATUS, getString(R.string.search_store_books)));
            }
            for (ProtocolData.PortalItem_BaseStyle item : form.dataItemList) {
                results.add(new SearchData(SearchData.TYPE_PORTAL_STYLE4, item));
            }
            pageIndex = page;
            storeCount += form.dataItemList.size();
            recordCount = (int) form.recordCount;
        } else if (page == 1 && adapter.getCount() == 0) {
            results.add(new SearchData(SearchData.TYPE_BLANK, getString(R.string.search_no_result)));
        } else {
            // An empty later page, or an empty page 1 beside shelf rows, sets recordCount down to
            // storeCount so that onScroll stops asking. With shelf matches and no store books,
            // both stay 0.
            recordCount = storeCount;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Releases pending pulls and the image loader before the activity goes away.
        dataPullTask.release();
        drawablePullover.destroy();
        super.onDestroy();
    }
}
