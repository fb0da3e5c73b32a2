/*
 * Shows a FormChild's Style7 children as a grid of images inside an ExpandableHeightGridView,
 * using rectangle or square backgrounds chosen by the item type. createView makes one holder per
 * new view. bindGrid pushes the children into the grid's adapter only when the FormChild differs
 * from the last one bound. The itemData field is shared by both paths: it is the change check in
 * bindGrid and also the source of the item type and click listener inside GridAdapter.getView, so
 * each getView call reads whichever item was bound last.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.common.ImageUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.FormTypes;
import com.tormelin.zone.adapter.ListDataAdapter;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

/**
 * 格子布局，有多个样式
 */
public class GridCreator extends BaseCreator<FormChild> {
	public final static String TAG = GridCreator.class.getName();

	private FormChild itemData;

	private int bgWidth;
	private int imgWidth;

	protected void bindGrid(GridHolder holder, FormChild item, IDrawablePullover drawablePuller, Context context) {
		// This is an identity check, so rebinding the same FormChild leaves the grid untouched.
		// createView clears itemData for new views, so a fresh grid always loads.
		if (itemData != item) {
			itemData = item;
			ArrayList<ProtocolData.PortalItem_Style7> items = (ArrayList<ProtocolData.PortalItem_Style7>) itemData.children;
			ProtocolData.PortalForm pf = itemData.portalForm;
			// A non-positive recordCount falls back to the child count, and a rowCol of 0 falls
			// back to 2 columns. For example, 5 records in 2 columns give 5/2 = 2 plus 1 for the
			// remainder, so 3 rows.
			int records = (int) pf.recordCount;
			if (records <= 0) {
				records = items.size();
			}
			int column = 2;
			if (pf.rowCol != 0) {

				column = pf.rowCol;
			}
			int rows;
			if (records % column == 0) {
				rows = records / column;
			} else {
				rows = records / column + 1;
			}

			holder.gridView.setNumColumns(column);

			holder.adapter.replaceItems(items);
		}
	}

	@Override
	public View createView(Context context, IDrawablePullover drawablePuller, FormChild item,
			View convertView, ViewGroup parent) {
		GridHolder holder;
		View v;
		// A convertView whose tag is not an ItemTag is replaced with a new grid instead of being
		// reused.
		if (convertView == null || !(convertView.getTag() instanceof ItemTag)) {
			bgWidth = ImageUtils
					.getDrawableSize(R.drawable.zero_screen_rectangle_bg).width;
			imgWidth = (int) context.getResources().getDimension(
					R.dimen.zero_square_img_width);
			holder = new GridHolder();
			holder.gridView = new ExpandableHeightGridView(context);
			holder.gridView.setExpanded(true);
			holder.adapter = new GridAdapter(context, drawablePuller);
			holder.gridView.setAdapter(holder.adapter);
			v = holder.gridView;
			v.setTag(holder);
			// Cleared so that bindGrid below treats the item as new and fills this grid's fresh
			// adapter.
			itemData = null;
		} else {
			holder = (GridHolder) convertView.getTag();
			v = convertView;
		}

		bindGrid(holder, item, drawablePuller, context);
		return v;
	}

	public class GridHolder implements ItemTag {
		public ExpandableHeightGridView gridView;
		public GridAdapter adapter;
	}

	private class GridAdapter extends
			ListDataAdapter<ProtocolData.PortalItem_Style7> {

		protected static final int KEY = 21234356;

		private IDrawablePullover pullover;

		public GridAdapter(Context context, IDrawablePullover pullover) {
			super(context);
			this.pullover = pullover;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ItemHolder holder;
			// Backgrounds are chosen only when a cell is created, so a recycled cell keeps the
			// look it was built with.
			if (convertView == null) {
				LinearLayout layout = new LinearLayout(context);
				ImageView img = new ImageView(context);

				if (itemData.itemType == FormTypes.ZERO_SCREEN_RECTANGLE_TYPE) {
					layout.setBackgroundResource(R.drawable.zero_screen_rectangle_bg);

					img.setBackgroundResource(R.drawable.zero_screen_rectangle);
				} else {
					layout.setBackgroundResource(R.drawable.zero_screen_square_bg);
					img.setBackgroundResource(R.drawable.zero_screen_square);
				}

				layout.addView(img);
				v = layout;
				holder = new ItemHolder();
				holder.imageView = img;
				v.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
				v = convertView;
			}
			ProtocolData.PortalItem_Style7 psi = (ProtocolData.PortalItem_Style7) getItem(position);
			holder.item = psi;
			// The image and click binding are applied on every call, including reused cells, with
			// the current item passed as the tag.
			pullover.pullForImageView(psi.img, holder.imageView);
			StyleClickBinder.bindClickListenerWithTag(holder.imageView,
					itemData.clickListener, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, psi, "");
			return v;
		}

		private class ItemHolder {
			public ProtocolData.PortalItem_Style7 item;
			public ImageView imageView;

		}
	}
}
