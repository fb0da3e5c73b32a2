/*
 * Builds the footer row that loads more entries into a form. bindFooter shows either the load-more
 * button or the loading bar, depending on the item's selected flag. It stores the item and holder
 * on the button for FooterClickListener, and starts a load itself when a newly bound item is
 * already selected. Each load reports to a FooterLoadCallback, which appends the returned form to
 * the item's form, copies the page index and size, and asks the item's callback to refresh.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.FormMerger;
import com.tormelin.zone.adapter.StyledFormItem;
import com.tormelin.zone.style.PageInfo;
import com.tormelin.zone.style.StyleCallback;
import com.tormelin.zone.style.view.FormView;
import com.jiasoft.novelking.R;

import java.lang.ref.WeakReference;

public class FooterCreator extends LayoutItemCreator {
	
	public FooterCreator() {
		super(R.layout.style_footer);
	}
	
	@Override
	protected ViewHolder createHolder(Context ctx, View view) {
		return createFooterHolder(ctx, view);
	}
	
	@Override
	protected void bindHolder(ViewHolder holder, Object item, IDrawablePullover dp, Context ctx) {
		bindFooter((FooterHolder) holder, item, dp, ctx);
	}
	
	/**
	 * Last bound footer item. bindFooter compares it by reference to decide whether to start a
	 * load.
	 */
	private StyledFormItem footerItem;
	
	protected FooterHolder createFooterHolder(Context ctx, View view) {
		FooterHolder holder = new FooterHolder();
		
		holder.loadMoreButton = (TextView) view.findViewById(R.id.btn_load_more);
		holder.loadingBar = view.findViewById(R.id.bar_load_more);
		
		return holder;
	}
	
	protected void bindFooter(FooterHolder holder, Object item, IDrawablePullover dp, Context ctx) {
		// Views are bound every time; loading starts only for a new footer item. A selected item
		// starts loading as soon as it is bound, so one rebind does not start a second request.
		StyledFormItem previousItem = footerItem;
		footerItem = (StyledFormItem) item;
		
		holder.loadingBar.setVisibility(footerItem.selected ? View.VISIBLE : View.GONE);
		holder.loadMoreButton.setVisibility(footerItem.selected ? View.GONE : View.VISIBLE);
		holder.loadMoreButton.setTag(footerItem);
		holder.loadMoreButton.setTag(R.id.style_view_holder, holder);
		holder.loadMoreButton.setOnClickListener(clickListener);
		if (previousItem != footerItem && footerItem.selected) {
			footerItem.layout.load(footerItem.dataSource, footerItem.style, new FooterLoadCallback(footerItem));
		}
	}
	
	
	/**
	 * Holds the item weakly, so a result that arrives after the item has been collected is
	 * dropped.
	 */
	class FooterLoadCallback implements StyleCallback.OnLoadListener {

		private WeakReference<StyledFormItem> itemRef;

		public FooterLoadCallback(StyledFormItem loadingItem) {
			itemRef = new WeakReference<StyledFormItem>(loadingItem);
		}
		
		@Override
		public void onLoadFail(PageInfo dataSet) {
			
		}

		@Override
		public void onUpdate(PageInfo dataSet, ProtocolData.PortalForm portalForm) {
			if (itemRef.get() != null) {
				StyledFormItem item = itemRef.get();
				if (item == null) {
					Log.e("FootItemCreator", "onUpdate null");
					return;
				}
				// New entries are merged at the END position of the item's existing form.
				FormMerger.mergeForm(item.form, portalForm, FormView.Position.END, false);
				// For WIN_MIX forms, the layout's search key is copied into every style4 item of
				// the new page. An empty key leaves those items untouched.
				if (portalForm.style == NdDataConst.FormStyle.WIN_MIX.value) { // 添加searchKey
					String searchKey = item.styleLayout.getSearchKey();
					if (!TextUtils.isEmpty(searchKey)) {
						for (ProtocolData.PortalItem_BaseStyle base : portalForm.dataItemList) {
							if (base instanceof PortalClientItem_style4) {
								((PortalClientItem_style4) base).setsearchKey(searchKey);
							}
						}
					}
				}
				// Page index and size come from the returned page info, so the form records the
				// page just loaded before the refresh.
				item.form.pageIndex = dataSet.pageIndex;
				item.form.pageSize = dataSet.pageSize;
				item.callback.refresh();
			}
		}
	}
	
	/**
	 * One listener instance is shared by every footer row this creator binds. The item and holder
	 * it needs come from the button's tags.
	 */
	private View.OnClickListener clickListener = new FooterClickListener(this);
	
	public class FooterHolder implements ViewHolder {
		public TextView loadMoreButton;
		public View loadingBar;
	}
}
