/*
 * Rebinds the shown tab's page when its tab is tapped again, by passing the form's data once more
 * to the forms on that page.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.view.TabGroup;

/**
 * The tab shown was tapped again: the forms of its page are told the form's data again.
 */
class TabClickListener implements TabGroup.ClickAgainListener {
    final StyleWidgetMockFormView view;

    TabClickListener(StyleWidgetMockFormView view) {
        this.view = view;
    }

    @Override
    public void onClickAgain(TabGroup tab, int position) {
        // A position with no slot yet does nothing. A null slot fails the ViewGroup test below.
        if (view.mockViews != null && position < view.mockViews.size()) {
            View page = view.mockViews.get(position);
            if (page instanceof ViewGroup) {
                // The bundle is null here, unlike on first build.
                StyleWidgetMockFormView.bindChildren(view, (ViewGroup) page, view.portalForm, null);
            }
        }
    }
}
