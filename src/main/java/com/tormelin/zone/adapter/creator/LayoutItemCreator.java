/*
 * Base for creators that inflate a layout resource and keep a typed ViewHolder in the view's tag.
 * createView reuses a tagged convertView, or else inflates the layout and builds a holder with
 * createHolder. It then calls bindHolder and after that bindAll on every call.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;

public abstract class LayoutItemCreator<T extends ViewHolder, D> extends BaseCreator<D> {
	/**
	 * A private no-arg constructor makes every subclass supply a layout resource id.
	 */
	private LayoutItemCreator(){
	}

	public LayoutItemCreator(int layoutType){
		// The layout id is stored in the inherited currentPosition field, which createView later
		// passes to inflate.
		currentPosition = layoutType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View createView(Context context, IDrawablePullover drawablePullover, 
			Object data, View convertView, ViewGroup parent) {
		View view ;
		T holder;
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the view, which the list adds itself.
			view = LayoutInflater.from(context).inflate(currentPosition, parent, false);
			holder = createHolder(context, view);
			view.setTag(holder);
		} else {
			// Unchecked cast; any ViewHolder of a different concrete type fails here at runtime.
			holder = (T) convertView.getTag();
			view = convertView ;
		}

		bindHolder(holder, data, drawablePullover, context);
		// bindAll runs for reused views as well as new ones, after the holder has been bound.
		bindAll(view, data);
		return view;
	}
	
	/**
	* 重写, 用于绑定所有属性
	*/
	protected abstract void bindHolder(T holder, Object data, IDrawablePullover drawablePullover, Context context);
	
	protected abstract T createHolder(Context context, View view);
}
