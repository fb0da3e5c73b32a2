/*
 * Switches a widget form's tab pages. The page for a tab is built the first time the tab is
 * chosen, placed under the tab bar and kept in mockViews at the tab's index. Every later switch
 * only shows that page and hides the others. It also records the selected tab and clears the
 * form's more listener.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * A tab of a widget form was chosen: its page shows under the tab bar (built the first time), the
 * other pages hide.
 */
class TabChangeListener extends TabGroup.TabChangeListener {
    final StyleWidgetMockFormView view;

    TabChangeListener(StyleWidgetMockFormView view) {
        this.view = view;
    }

    @Override
    public void onTabChanged(TabGroup tab, int position) {
        ProtocolData.PortalForm form = view.portalForm;
        // Positions outside the form's item list, or a missing form or list, leave the tabs as
        // they were.
        if (form == null || form.dataItemList == null || position < 0 || position >= form.dataItemList.size()) {
            return;
        }
        view.selectedTab = position;
        if (view.mockViews == null) {
            view.mockViews = new ArrayList<View>();
        }
        // mockViews grows with null slots up to the position. Example: size 1 and position 3 adds
        // slots 1, 2 and 3 to reach size 4, so set(position) below has a slot to fill.
        while (view.mockViews.size() <= position) {
            view.mockViews.add(null);
        }
        // A null slot means not built yet. If createItemView returns null the slot stays null, and
        // the next choice of this tab tries again.
        if (view.mockViews.get(position) == null) {
            View page = StyleWidgetMockFormView.createItemView(view, form.dataItemList.get(position),
                    StyleWidgetMockFormView.createItemBundle(view, position, form.dataItemList.size()), position);
            if (page != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // The top margin keeps the page clear of the tab bar.
                params.topMargin = view.topOffset;
                view.addView(page, params);
                view.mockViews.set(position, page);
            }
        }
        for (int i = 0; i < view.mockViews.size(); i++) {
            View page = view.mockViews.get(i);
            if (page != null) {
                page.setVisibility(i == position ? View.VISIBLE : View.GONE);
                // Only the shown page gets its tab index pushed to all descendants.
                if (i == position && page instanceof ViewGroup) {
                    StyleWidgetMockFormView.setTabIndexRecursive(view, (ViewGroup) page, position);
                }
            }
        }
        view.clearMoreListener();
    }
}
