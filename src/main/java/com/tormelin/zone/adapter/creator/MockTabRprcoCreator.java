/*
 * Builds a grid of MockTabRprcoFormView items from a form's children. createView computes the row
 * count from the item count and portalForm.rowCol, then calls createGrid. createGrid lays out each
 * row as weighted spacers between items, binds clicks to DETAIL_RPRCO style7 items and fills other
 * cells with invisible placeholders. The built view is reused until a different FormChild arrives
 * or no convert view is given. The data and pullover fields must be set before createGrid, because
 * createItemView reads them.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;

import java.util.ArrayList;

public class MockTabRprcoCreator extends BaseCreator<FormChild> {
	public static final String TAG = MockTabRprcoCreator.class.getName();

	private static final int ICON_WIDTH_DP = 22;

	private FormChild data;
	private IDrawablePullover pullover;

	private static final boolean ENABLED = false;

	@Override
	public View createView(Context context, IDrawablePullover iDrawablePullover, FormChild data, View convertView,
			ViewGroup parent) {
		if (this.data != data || convertView == null) {
			this.data = data;
			this.pullover = iDrawablePullover;

			int dataSize = data.portalForm.dataItemList.size();
			int columnCount = data.portalForm.rowCol;
			// This is ceiling division: 5 items in 2 columns give 2 remainder 1, so 3 rows; a
			// rowCol of 0 makes the modulo throw ArithmeticException.
			int rowCount = (dataSize % columnCount == 0) ? dataSize / columnCount : dataSize / columnCount + 1;
			// createGrid returns null when there are no children, and that null is returned to the
			// caller.
			convertView = createGrid(context, null, (ArrayList) data.children, dataSize, rowCount, columnCount);
		}
		return convertView;
	}

	private ViewGroup.LayoutParams createItemParams(Context context, ProtocolData.PortalItem_Style7 item) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		float height = 38, width = 100;
		height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm) + 0.5);
		if (item.href.contains("ndaction:talk") || item.href.contains("actionid=30002")
				|| item.href.contains("actionid=30003") || item.href.contains("actionid=30004")) {
			width = 80;
		}
		width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm) + 0.5);
		params.height = (int) height;
		params.width = (int) width;

		return params;
	}

	private View createGrid(Context context, Bundle b, ArrayList<ProtocolData.PortalItem_BaseStyle> items, int dataSize,
			int rowCount, int columnCount) {
		if (items == null || items.isEmpty()) {
			return null;
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The same 15dp is the outer top and bottom padding and the height of the gap row between
		// grid rows.
		final int topDividerHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, topDividerHeight, 0, topDividerHeight);

		int size = items.size();
		LinearLayout.LayoutParams itemRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams dividerRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dividerRowParams.height = topDividerHeight;

		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Spacers are WRAP_CONTENT with weights, so they share the width the items leave: 5 at
		// each row end and 4 between items.
		LinearLayout.LayoutParams dividerWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dividerWeight.weight = 4;

		LinearLayout.LayoutParams dividerWeight_OnlyHead = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dividerWeight_OnlyHead.weight = 5;

		LinearLayout.LayoutParams itemParams_OnlyHead = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This fixed-width spacer goes between the two items of a two-column row instead of a
		// weighted one.
		itemParams_OnlyHead.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_WIDTH_DP, dm) + 0.5);

		for (int k = 0; k < rowCount; k++) {

			LinearLayout layoutRow = new LinearLayout(context);
			layoutRow.setOrientation(LinearLayout.HORIZONTAL);
			layoutRow.setGravity(Gravity.CENTER_VERTICAL);

			for (int x = 0; x < columnCount; x++) {

				// spacer before each item
				layoutRow.addView(new LinearLayout(context), x == 0 ? dividerWeight_OnlyHead
						: columnCount == 2 ? itemParams_OnlyHead : dividerWeight);

				View itemView = null;
				// Items are placed row by row: row 1, column 2 of a three-column grid is item 5.
				int index = k * columnCount + x;
				if (index < size) {
					ProtocolData.PortalItem_BaseStyle formItem = items.get(index);
					if (formItem != null && formItem instanceof ProtocolData.PortalItem_Style7) {
						ProtocolData.PortalItem_Style7 tabForm = (ProtocolData.PortalItem_Style7) formItem;
						// Only DETAIL_RPRCO items get a real view and click binding; any other
						// item, a null, or a slot past the end leaves itemView null.
						if (tabForm.mockType == NdDataConst.MockType.DETAIL_RPRCO.value) {
							itemView = createItemView(context, tabForm, b);
							if (itemView != null) {
								StyleClickBinder.bindClickListener(itemView, data.clickListener,
										NdDataConst.FormStyle.OPT_WIDGET_BUTTON, tabForm);
							}
						}
					}
				}
				// an invisible placeholder keeps the grid aligned
				if (itemView == null) {
					// The blank item is bound as a DETAIL_RPRCO view; INVISIBLE, unlike GONE,
					// keeps its space in the row.
					ProtocolData.PortalItem_Style7 tempForm = ProtocolData.getInstance().new PortalItem_Style7();
					tempForm.mockType = NdDataConst.MockType.DETAIL_RPRCO.value;
					itemView = createItemView(context, tempForm, null);
					itemView.setVisibility(View.INVISIBLE);
				}
				layoutRow.addView(itemView, itemParams);

				if (x == columnCount - 1) {
					layoutRow.addView(new LinearLayout(context), dividerWeight_OnlyHead);
				}

			}

			layout.addView(layoutRow, itemRowParams);

			// Gap rows go only between rows, none after the last.
			if (k != rowCount - 1) {
				LinearLayout divider = new LinearLayout(context);

				layout.addView(divider, dividerRowParams);
			}
		}
		return layout;
	}

	/**
	 * Takes the style listener from the data field and the pullover that createView stored.
	 */
	private View createItemView(Context context, ProtocolData.PortalItem_Style7 item, Bundle b) {
		MockTabRprcoFormView view = new MockTabRprcoFormView(context);

		view.setOnStyleClickListener(data.styleListener);
		view.setDrawablePullover(pullover);
		view.bindStyle(item, b);
		return view;
	}

}
