/*
 * Handles a tap on the footer's load-more button. It reads the StyledFormItem and FooterHolder
 * that bindFooter stored as the button's tags, swaps the button for the loading bar, and starts
 * the item's layout load with a FooterLoadCallback from the owning creator.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.zone.adapter.StyledFormItem;
import com.jiasoft.novelking.R;

class FooterClickListener implements View.OnClickListener {

	FooterClickListener(FooterCreator creator) {
		owner = creator;
	}

	final FooterCreator owner;
	@Override
	public void onClick(View v) {
		StyledFormItem item = (StyledFormItem) v.getTag();
		FooterCreator.FooterHolder holder = (FooterCreator.FooterHolder) v.getTag(R.id.style_view_holder);
		holder.loadingBar.setVisibility(View.VISIBLE);
		holder.loadMoreButton.setVisibility(View.GONE);
		item.layout.load(item.dataSource, item.style, owner.new FooterLoadCallback(item));
	}
}
