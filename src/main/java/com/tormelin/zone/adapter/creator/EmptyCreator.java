/*
 * Fallback row for items with no dedicated creator. It inflates common_item_empty and writes a
 * fixed prefix, followed by the item's string form, into its TextView.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.jiasoft.novelking.R;

public class EmptyCreator extends LayoutItemCreator {
	private static final String TAG = "EmptyCreator";

	private Object data;

	public EmptyCreator() {
		super(R.layout.common_item_empty);
	}

	@Override
	protected ViewHolder createHolder(Context ctx, View view) {
		EmptyHolder holder = new EmptyHolder();
		holder.textView = (TextView) view.findViewById(R.id.tv);
		return holder;
	}

	@Override
	protected void bindHolder(ViewHolder holder, Object item, IDrawablePullover dp, Context ctx) {
		// The text is set only when the item differs, by reference, from the last item this
		// creator saw.
		if(data != item){
			data  = item;
			((EmptyHolder) holder).textView.setText("未支持的类型："+item);
		}
	}
	
	public static class EmptyHolder implements ViewHolder{
		public TextView textView;
	}
}
