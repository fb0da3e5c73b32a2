/*
 * Loads one store page and shows it as a list: load pulls the page through the DataPullTask, keeps
 * the answer, and lets a FormListAdapter built on first use turn its forms into rows, or shows the
 * empty view when there are none. The layout is also the StyleCallback the rows use to pull
 * further pages of a form, and holds a Bundle of values the rows read and write. The data pullover
 * must be set before load.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlBuilder;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.action.ActionIdParser;
import com.tormelin.zone.adapter.FormListAdapter;
import com.tormelin.zone.adapter.creator.FormLoadCallback;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.search.SearchConstants;
import com.tormelin.zone.style.ActionHelper;
import com.tormelin.zone.style.PageInfo;
import com.tormelin.zone.style.StyleCallback;
import com.tormelin.zone.style.StyleHelper;
import com.jiasoft.novelking.R;

import java.io.Serializable;

/**
 * A store page: the forms of a portal page (action 8001) pulled from its url and listed by a
 * FormListAdapter, with the values that the page's items share (a vote's state, counts).
 */
public class StyleLayout extends FrameLayout implements StyleCallback {

    /** Told of each page that the layout loaded. */
    public interface OnStyleLayoutListener {
        void onStyleLoaded(ProtocolData.Response_8001 page);
    }

    /** Where the list stood: its first row shown and that row's offset. */
    public static class HistoryState {
        /**
         * Adapter position of the first row shown, handed back to setSelectionFromTop.
         */
        final int position;
        /**
         * That row's top edge in pixels within the list, negative when the row is partly scrolled
         * off.
         */
        final int top;

        HistoryState(int position, int top) {
            this.position = position;
            this.top = top;
        }
    }

    /** Merges into the page the forms that a user action answers with (a new comment). */
    public final FormLoadCallback formLoadCallback = new FormLoadCallback(this);

    private final ListView listView;
    /** Shown instead of the list when the server's page holds no forms. */
    private final TextView emptyView;
    /**
     * Values shared by all of the page's rows through getInt, getBoolean, putBoolean and getValue;
     * only putBoolean writes to it here.
     */
    private final Bundle values = new Bundle();
    private FormListAdapter adapter;
    private DataPullTask dataPullover;
    private IDrawablePullover drawablePullover;
    private SuperStyleView.OnStyleClickListener styleClickListener;
    private ProtocolData.Response_8001 response;
    private String url;
    private OnStyleLayoutListener layoutListener;
    private ActionHelper styleViewBuilder;

    public StyleLayout(Context context) {
        this(context, null);
    }

    public StyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new StyleListView(context);
        // The list and the empty view fill the same frame; a successful load makes exactly one of
        // them visible.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setId(R.id.style_empty);
        emptyView.setText(R.string.style_empty);
        emptyView.setGravity(android.view.Gravity.CENTER);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_content_bg, 0, 0);
        // Hidden until a loaded page turns out to have no forms.
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataPullover(DataPullTask dataPullover) {
        this.dataPullover = dataPullover;
    }

    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setOnStyleClickListener(SuperStyleView.OnStyleClickListener listener) {
        this.styleClickListener = listener;
    }

    public void setStyleLayoutListener(OnStyleLayoutListener listener) {
        layoutListener = listener;
    }

    /** The builder of the page's form views. */
    public void setStyleViewBuilder(ActionHelper builder) {
        styleViewBuilder = builder;
    }

    /** Room above the page's first form. */
    public void setFristStyleViewTopPandding(int padding) {
        listView.setPadding(listView.getPaddingLeft(), padding, listView.getPaddingRight(), listView.getPaddingBottom());
    }

    public HistoryState getHistoryState() {
        View first = listView.getChildAt(0);
        // With no row laid out, as before the first load, the offset is 0.
        return new HistoryState(listView.getFirstVisiblePosition(), first == null ? 0 : first.getTop());
    }

    /** Puts the list where it stood; null leaves it. */
    public void setHistoryState(HistoryState state) {
        if (state != null) {
            listView.setSelectionFromTop(state.position, state.top);
        }
    }

    /** The page was shown or hidden; after an action's result it is pulled again. */
    public void onVisibilityChanged(boolean isVisible, boolean isResultOpAction) {
        if (isResultOpAction) {
            // Pulls again keeping the scroll position and never keeping the answer; a visibility
            // change without an action result does nothing.
            refresh(true, true);
        }
    }

    /** The page closes: its rows let go of what they registered. */
    public void destroy() {
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Pulls the page at url and shows it; keep lets the answer be kept for the next visit. The url
     * is a server url or a page link ("ndaction:readbyte(actionid=...)").
     */
    public void load(String url, boolean keep) {
        // Stored before the pull so refresh can pull the same page again, even if this pull fails.
        this.url = url;
        // A page link is turned into the server url it stands for, and the pull's action id is
        // read from that url.
        String pageUrl = ActionParser.ActionUrl.parse(url).getRequestUrl();
        dataPullover.pull(DataPullTask.PullType.ACT, ActionIdParser.parseActionId(pageUrl), UrlBuilder.buildUrl(pageUrl),
                ProtocolData.Response_8001.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        ProtocolData.Response_8001 page = (ProtocolData.Response_8001) result;
                        // Only a resultState of 10000 replaces the kept page; any other state,
                        // like onError, shows the failure toast and leaves the earlier page in the
                        // list.
                        if (page.resultState == 10000) {
                            response = page;
                            // response must be set before this, as the adapter builds its rows
                            // from it.
                            notifyFormsChanged();
                            // A null or empty form list swaps the list for the empty view; a later
                            // page with forms swaps them back.
                            boolean empty = page.formList == null || page.formList.isEmpty();
                            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
                            if (layoutListener != null) {
                                layoutListener.onStyleLoaded(page);
                            }
                        } else {
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        onLoadFailed();
                    }
                }, keep);
    }

    /** Pulls the page again, as an action changed it; without keepPosition the list goes to the top. */
    public void refresh(boolean keepPosition, boolean afterAction) {
        if (!keepPosition) {
            // Jumps to the top before the pull, so the old rows show from the top until the answer
            // arrives.
            listView.setSelection(0);
        }
        // Before the first load there is no url and nothing is pulled.
        if (url != null) {
            load(url, false);
        }
    }

    /** The page as pulled (and as changed since). */
    public ProtocolData.Response_8001 getResponse() {
        return response;
    }

    /** How many items the page's forms list. */
    public int getRecordCount() {
        int count = 0;
        if (response != null && response.formList != null) {
            for (ProtocolData.PortalForm form : response.formList) {
                // Counts items, not forms: a form with 3 items and one with a null item list give
                // 3.
                count += form.dataItemList == null ? 0 : form.dataItemList.size();
            }
        }
        return count;
    }

    /** Lists the page's forms again, after they changed. */
    public void notifyFormsChanged() {
        // The first call builds the adapter and hands it the pullovers, this layout and the click
        // listener; later calls only rebuild the rows, so setters called after the first load do
        // not reach the adapter.
        if (adapter == null) {
            adapter = new FormListAdapter(getContext(), drawablePullover, listView);
            adapter.setDataCallback(dataPullover);
            adapter.setStyleCallback(this);
            adapter.setItemClickListener(styleClickListener);
            adapter.setStyleLayout(this);
            adapter.buildItems(StyleHelper.parseItems(response));
            listView.setAdapter(adapter);
        } else {
            adapter.buildItems(StyleHelper.parseItems(response));
            adapter.notifyDataSetChanged();
        }
    }

    public void onLoadFailed() {
        ToastUtil.show(getContext().getString(R.string.style_load_failed));
    }

    /** The searched words of a search result page; null for other pages. */
    public String getSearchKey() {
        // A page link such as "ndaction:readbyte(...)" parses as an opaque uri, which is not
        // hierarchical, so it yields null rather than a keyword.
        Uri uri = url == null ? null : Uri.parse(url);
        return uri == null || !uri.isHierarchical() ? null : uri.getQueryParameter(SearchConstants.KEYWORD);
    }

    public int getInt(String key, int defaultValue) {
        return values.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return values.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        values.putBoolean(key, value);
    }

    public Serializable getValue(String key) {
        return values.getSerializable(key);
    }

    /** Shows the rows again with the values as they are now. */
    public void refreshStyle() {
        if (adapter != null) {
            // Only redraws; unlike notifyFormsChanged it does not rebuild rows from the response,
            // so it suits a change in values alone.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void load(DataPullTask dataSource, final PageInfo page, final OnLoadListener listener) {
        // A full http action is used as is; any other is first made into a url by
        // UrlBuilder.build.
        String action = page.buttonAction.startsWith("http") ? page.buttonAction : UrlBuilder.build(page.buttonAction);
        // Asks for the next page: pageIndex 2 and pageSize 20 append "&pi=3&ps=20" to the action
        // url.
        String pageUrl = action + "&pi=" + (page.pageIndex + 1) + "&ps=" + page.pageSize;
        dataSource.pull(DataPullTask.PullType.ACT, ActionIdParser.parseActionId(pageUrl), UrlBuilder.buildUrl(pageUrl),
                ProtocolData.Response_8001.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        ProtocolData.Response_8001 answer = (ProtocolData.Response_8001) result;
                        // A failed state, a null form list and an empty one all end in onLoadFail,
                        // so a page with no forms counts as a failure.
                        if (answer.resultState != 10000 || answer.formList == null || answer.formList.isEmpty()) {
                            listener.onLoadFail(page);
                            return;
                        }
                        ProtocolData.PortalForm form = answer.formList.get(0);
                        // The server's index wins when positive; otherwise the index just advances
                        // by one, so a request for page 3 answered with form.pageIndex 0 leaves
                        // page.pageIndex at 3.
                        page.pageIndex = form.pageIndex > 0 ? form.pageIndex : page.pageIndex + 1;
                        // A size of 0 or less from the server keeps the size that was asked for.
                        page.pageSize = form.pageSize > 0 ? form.pageSize : page.pageSize;
                        // Only the answer's first form goes to the listener; any further forms are
                        // dropped.
                        listener.onUpdate(page, form);
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        listener.onLoadFail(page);
                    }
                }, false);
    }
}
