/*
 * Stacks a row's forms vertically under an optional tab bar kept as its top bar; form lookups skip
 * children that are not FormView.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.view.TabGroup;
import com.jiasoft.novelking.R;

/**
 * A row of a store page's list: its forms one under the other, under an optional top bar (the
 * tabs of a form whose forms are pages).
 */
public class StyleView extends LinearLayout {

    private View topBar;
    private int topPaddingWarp;

    public StyleView(Context context) {
        this(context, null);
    }

    public StyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The number of forms that the row holds. */
    public int getFormCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            count += getChildAt(i) instanceof FormView ? 1 : 0;
        }
        return count;
    }

    /** The row's form at index, in the order shown; null past the last. */
    public FormView getForm(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // index-- counts down only at forms: with children [bar, formA, formB] and index 1,
            // formA brings index to 0 and formB is returned.
            if (getChildAt(i) instanceof FormView && index-- == 0) {
                return (FormView) getChildAt(i);
            }
        }
        return null;
    }

    /** Gives tabGroup the tabs, selects index and sets its listeners; it is the row's top bar. */
    public void setupTabGroup(TabGroup tabGroup, TabGroup.TabItem[] tabs, int index,
            TabGroup.ClickAgainListener clickListener, TabGroup.TabChangeListener changeListener) {
        int count = 0;
        // Tabs are taken up to the first null: [a, b, null, c] gives two tabs and c is never
        // shown.
        while (count < tabs.length && tabs[count] != null) {
            count++;
        }
        TabGroup.TabItem[] shown = new TabGroup.TabItem[count];
        System.arraycopy(tabs, 0, shown, 0, count);
        tabGroup.setTabs(shown);
        // The index is clamped into the tabs: index 5 with two tabs selects 1; with no tabs it
        // selects 0 and the change listener is not called.
        tabGroup.setSelectedTabIndex(Math.max(0, Math.min(index, count - 1)), false);
        tabGroup.setClickAgainListener(clickListener);
        tabGroup.setOnTabChangeListener(changeListener);
        topBar = tabGroup;
        if (changeListener != null && count > 0) {
            changeListener.onTabChanged(tabGroup, Math.max(0, Math.min(index, count - 1)));
        }
    }

    public boolean isTopBarShown() {
        return topBar != null && topBar.getVisibility() == View.VISIBLE;
    }

    public int getTopBarHeight() {
        // Any set top bar counts its full height, even while hidden; isTopBarShown tells these
        // cases apart.
        return topBar == null ? 0 : (int) getResources().getDimension(R.dimen.syt_top_bar_height);
    }

    /** Moves the row's first form by offset pixels (negative: up, over the padding above it). */
    public void setTopPaddingViewWarp(int offset) {
        // The earlier offset is taken back first: padding 10 with offset -4 gives 6, and a later
        // offset 2 gives 12, not 8.
        setPadding(getPaddingLeft(), getPaddingTop() - topPaddingWarp + offset, getPaddingRight(), getPaddingBottom());
        topPaddingWarp = offset;
    }
}
