/*
 * Defines the contract for objects that build and bind list row views from data of type D. It also
 * provides hooks to update a part of a row by id, attach the owning ListView, set a key, and
 * install a ViewBinder for extra binding.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.common.data.IDrawablePullover;

public interface ItemCreator<D> {
	/**
	 * 模板方法,由各自Style进行绑定
	 */
	public View createView(Context context, IDrawablePullover drawablePullover,D data, View view, ViewGroup parent);
	
	/**
	 * 更新局部消息
	 * @param id 局部消息id
	 */
	public void updateItem(int id, Object data);
	
	/**
	 * 设置itemCreator对应的ListView
	 */
	public void setListView(ListView lv);
	
	public void setBindListener(ViewBinder viewBinder);
	
	public void setKey(String key);
	
	public Class<ViewBinder> getBinderClass(String string); 
		
	/**
	 * A callback that receives a row view together with its data so it can bind further
	 * properties.
	 */
	public interface ViewBinder {
		public void bind(View view, Object data);
	}
}
