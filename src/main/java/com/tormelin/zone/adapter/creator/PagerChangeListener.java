/*
 * Writes each selected page index into the entity's portalForm.index, which createView reads to
 * restore the pager's position.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

class PagerChangeListener implements PagerLayout.OnPagerChangedListener {
	final BannerPagerCreator holder;

	PagerChangeListener(BannerPagerCreator _holder) {
		this.holder = _holder;
	}
	@Override
	public void onPageSelected(int paramInt){
		holder.entity.portalForm.index = paramInt;
	}
}
