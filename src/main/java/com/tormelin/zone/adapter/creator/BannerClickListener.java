/*
 * Handles clicks on banner page views. It reads the clicked page's PortalItem_BaseStyle from the
 * view tag and records a tracking event when the context is a BookStoreActivity on tab 0 or 4. It
 * then passes the style's href to the bound entity's styleListener as a WIN_AD click, reaching the
 * entity through the adapter's creator.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.EventTracker;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.ViewUtils.BoolUtil;
import com.tormelin.zone.BookStoreActivity;

class BannerClickListener implements View.OnClickListener {
	final BannerPagerCreator.BannerPagerAdapter holder;

	BannerClickListener(BannerPagerCreator.BannerPagerAdapter _holder) {
		this.holder = _holder;
	}

	@Override
	public void onClick(View v) {
		ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) v.getTag();
		// A view without a style tag does nothing; otherwise AppUtils.canClick, given the view's
		// hash and 1000, decides whether this click goes on.
		if (baseStyle != null && AppUtils.canClick(v.hashCode(), 1000)) {
			if (holder.context instanceof BookStoreActivity) {
				if (BookStoreActivity.currentTabIndex == 0) {
					EventTracker.trackEventWithValue(holder.context,
							"30012", "书城_首页_顶部广告");
				} else if (BookStoreActivity.currentTabIndex == 4) { // 免费书城
					EventTracker.trackEventWithValue(holder.context,
							"30013",
							"书城_免费_顶部广告");
				}
			}
			if (holder.creator.entity.styleListener != null) {
				String actionUrl = BoolUtil
						.getHref(baseStyle);
				holder.creator.entity.styleListener.onStyleClick(
						NdDataConst.FormStyle.WIN_AD, actionUrl, v, null);
			}
		}
	}
}
