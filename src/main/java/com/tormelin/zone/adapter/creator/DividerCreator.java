/*
 * Creates a full-width divider row 1dp high with a repeating line background. A recycled view is
 * reused when its tag is a ViewHolder. bindDivider is an empty hook that runs on every call, so
 * subclasses can override it.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormItem;
import com.jiasoft.novelking.R;

public class DividerCreator extends BaseCreator<FormItem> {
	public static final String TAG = DividerCreator.class.getName();
	@Override
	public View createView(Context ctx, IDrawablePullover dp, FormItem adapterItem, View contentView, ViewGroup parent) {
		DividerHolder holder;
		// A recycled view is expected to come from this creator, because its tag is cast to
		// DividerHolder.
		if (contentView != null && contentView.getTag() instanceof ViewHolder) {
			holder = (DividerHolder) contentView.getTag();
		}
		else {
			contentView = new View(ctx);
			holder = new DividerHolder();
			holder.itemView = contentView;
			
			contentView.setBackgroundResource(R.drawable.line_row_new_style_repeat);
			int h = AppUtils.dpToPx(1.0F);
			// AbsListView.LayoutParams is used because the row is handed back to a list as a list
			// item.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, h);
			contentView.setLayoutParams(params);
			
			contentView.setTag(holder);
		}
		
		bindDivider(holder, adapterItem, dp, ctx);
		return contentView;
	}

	protected void bindDivider(DividerHolder holder, FormItem item, IDrawablePullover dp, Context ctx) {}
	
	public class DividerHolder implements ViewHolder {
		public View itemView;
	}	
}
