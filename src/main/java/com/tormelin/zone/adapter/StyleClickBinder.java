/*
 * Attaches a ClickWrapper to a view under R.id.style_click_wrap_data and sets the click listener;
 * FormListAdapter's ItemClickListener reads the wrapper back on click. A recycled view that
 * already has a wrapper gets it updated in place, and its href is overwritten with the given tag
 * each time.
 */
package com.tormelin.zone.adapter;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.jiasoft.novelking.R;

/**
 * A helper class to bind styleitem view and its click listener
 */
public class StyleClickBinder {
	public static boolean enabled = false;

	public final static void bindItemClick(View view, FormChild item, PortalItem_BaseStyle styleData) {
		bindItemClickWithTag(view, item, styleData, "");
	}

	public final static void bindFormHeaderClick(View view, GroupFormItem item, String tag) {
		// Headers use the style of the style item's selected form and carry no style data.
		PortalForm portalForm = item.styleType.getForm(item.styleType.selectedIndex);
		FormStyle styleEnum = FormStyle.toFormStyle(portalForm.style);
		bindClickListenerWithTag(view, item.clickListener, styleEnum, null, tag);
	}

	public final static void bindItemClickWithTag(View view, FormChild item, PortalItem_BaseStyle styleData, String tag) {

		// The form style is recovered by shifting the row's type key right by
		// FormTypes.STYLE_SHIFT.
		FormStyle styleEnum = FormStyle.toFormStyle(item.itemType >> FormTypes.STYLE_SHIFT);
		bindClickListenerWithTag(view, item.clickListener, styleEnum, styleData, tag);
	}

	public final static void bindClickListener(View view, View.OnClickListener listener, FormStyle style,
											   PortalItem_BaseStyle styleData) {
		bindClickListenerWithTag(view, listener, style, styleData, "");
	}

	public final static void bindClickListenerWithTag(View view, View.OnClickListener listener, FormStyle style,
													  PortalItem_BaseStyle styleData, String tag) {
		// Recycled views keep their wrapper, which is updated rather than replaced.
		ClickWrapper clw = (ClickWrapper) view.getTag(R.id.style_click_wrap_data);
		if (clw == null) {
			clw = new ClickWrapper(view, style, styleData, null, null);
			view.setTag(R.id.style_click_wrap_data, clw);
		} else {
			clw.update(view, style, styleData, null, null);
		}
		// The tag becomes the wrapper's href. The default empty tag makes ItemClickListener derive
		// the link from the style data instead.
		clw.href = tag;
		view.setOnClickListener(listener);
	}

}
