/*
 * Receives page-change events for a PageBinder pager; it keeps the binder but does nothing when a
 * page is selected.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

class PagerOwnerListener implements PagerLayout.OnPagerChangedListener {
    final PageBinder binder;

    PagerOwnerListener(PageBinder pagebinder) {
        this.binder = pagebinder;
    }

    @Override
    public void onPageSelected(int i){}
}
