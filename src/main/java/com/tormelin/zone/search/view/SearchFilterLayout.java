/*
 * Builds one row of tappable option views for a SearchFilter and keeps each option's isSelected
 * flag in step with the views. setSearchFilter inflates a TextView for each SearchFilterInfo and
 * tags it with its info, so onClick can get the info back from the view. onClick changes the flags
 * on the shared info objects, so the filter data itself carries the choice, then sets every
 * child's selected state again from those flags.
 */
package com.tormelin.zone.search.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData.SearchFilter;
import com.tormelin.netprotocol.NdSearchFilterData.SearchFilterInfo;
import com.tormelin.storage.AppUtils;
import com.jiasoft.novelking.R;

/**
 * The options of one search filter in a row, the chosen ones marked. A tap chooses an option or
 * takes it back; a RADIO filter keeps one option at most.
 */
public class SearchFilterLayout extends LinearLayout implements View.OnClickListener {

    /**
     * The filter shown; onClick reads its selectModel and options, and tappable views exist only
     * after it was set.
     */
    private SearchFilter filter;

    public SearchFilterLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = AppUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
    }

    public void setSearchFilter(SearchFilter filter) {
        this.filter = filter;
        // Old option views go first, so a second call replaces the row rather than adding to it; a
        // null filter or option list leaves the row empty.
        removeAllViews();
        if (filter == null || filter.searchFilterInfos == null) {
            return;
        }
        for (SearchFilterInfo info : filter.searchFilterInfos) {
            // Inflated without a parent, so the layout's own root params are dropped and the ones
            // built below apply.
            TextView option = (TextView) View.inflate(getContext(), R.layout.layout_search_filter_contrary_view, null);
            option.setText(info.name);
            option.setTag(info);
            option.setSelected(info.isSelected);
            option.setOnClickListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = AppUtils.dpToPx(8);
            addView(option, params);
        }
    }

    @Override
    public void onClick(View v) {
        SearchFilterInfo chosen = (SearchFilterInfo) v.getTag();
        // The new state is worked out before a RADIO filter clears every flag, so tapping a RADIO
        // filter's chosen option turns it off: chosen true gives select false, the loop clears
        // all, and the option stays false.
        boolean select = !chosen.isSelected;
        if (filter.selectModel == NdDataConst.SelectModel.RADIO) {
            for (SearchFilterInfo info : filter.searchFilterInfos) {
                info.isSelected = false;
            }
        }
        chosen.isSelected = select;
        // Every child is refreshed, not just the tapped one, because a RADIO tap can unselect
        // another option.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(((SearchFilterInfo) getChildAt(i).getTag()).isSelected);
        }
    }
}
