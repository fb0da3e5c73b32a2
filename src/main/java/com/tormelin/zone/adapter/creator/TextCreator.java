/*
 * Row that shows a FormChild as plain text. createView reuses a recycled view whose tag is a
 * ViewHolder, or otherwise creates a bare TextView with a new holder. bindText then writes the
 * item's string form into that view.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.FormChild;

import java.util.ArrayList;

public class TextCreator extends BaseCreator<FormChild> {
	public static final String TAG = TextCreator.class.getName();

	@Override
	public View createView(Context ctx, IDrawablePullover dp, FormChild item, View contentView, ViewGroup parent) {
		TextHolder holder;
		if (contentView != null && contentView.getTag() instanceof ViewHolder) {
			holder = (TextHolder) contentView.getTag();
		}
		else {
			contentView = new TextView(ctx);
			holder = new TextHolder();
			holder.textView = (TextView) contentView;
			contentView.setTag(holder);
		}
		
		bindText(holder, item, dp, ctx);
		
		return contentView;
	}
	
	private FormChild item;
	
	protected void bindText(TextHolder holder, FormChild adapterItem, IDrawablePullover dp, Context ctx) {
		// The item is compared by reference with the last one this creator bound. Binding the same
		// item again leaves the text as it is.
		if (this.item != adapterItem) {
			this.item = adapterItem;
			ArrayList children = (ArrayList) this.item.children;
			
			holder.textView.setText(String.valueOf(this.item));
		}
	}
	
	
	
	public class TextHolder implements ViewHolder {
		public TextView textView;
	}	
	
}
