/*
 * Builds a horizontal row of equal-width recharge cells, one per Style7 child, separated by
 * divider drawables. Each cell is a centred 30dp icon pulled from the item's img URL, followed by
 * a single-line caption. Clicks are wired through StyleClickBinder.bindItemClick with the
 * FormChild and item. The inherited adapter field remembers which FormChild built the row, so the
 * same item reuses its recycled view.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

public class RechargeItemCreator extends ItemActionCreator {

	public final static String TAG4 = RechargeItemCreator.class.getName();

	@Override
	public View createView(Context c, IDrawablePullover drawablePuller, FormChild item,
			View convertView, ViewGroup parent) {
		// Only an identical FormChild returns the recycled view; anything else rebuilds every
		// cell.
		if (convertView != null && this.adapter == item) {
			return convertView;
		}
		this.adapter = item;
		ArrayList<ProtocolData.PortalItem_Style7> items = (ArrayList<ProtocolData.PortalItem_Style7>) adapter.children;

		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		final int size = items.size();
		Drawable d = c.getResources().getDrawable(
				R.drawable.line_row_new_style_repeat);

		LinearLayoutCompat rechargeLayout = new LinearLayoutCompat(c);
		rechargeLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
		rechargeLayout.setDividerDrawable(d);
		rechargeLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
		// Width 0 with weight 1 divides the row equally among cells, and this single params object
		// is shared by all of them.
		LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
				0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1.0f);
		int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, dm) + 0.5);

		params.height = height;
		ProtocolData.PortalItem_Style7 data = null;
		for (int i = 0; i < size; i++) {
			data = items.get(i);
			LinearLayoutCompat widget = new LinearLayoutCompat(c);
			widget.setOrientation(LinearLayoutCompat.HORIZONTAL);
			widget.setGravity(Gravity.CENTER);
			widget.setBackgroundResource(R.drawable.form_selector);

			ImageView img = new ImageView(c);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			drawablePuller.pullForImageView(data.img, img);
			LinearLayoutCompat.LayoutParams imgParams = new LinearLayoutCompat.LayoutParams(
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
			// A 30dp square icon with an 8dp gap before the caption. At density 2.0 that is 60px
			// square with a 16px margin, each value rounded by adding 0.5 and truncating.
			imgParams.height = (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 30, dm) + 0.5);
			imgParams.width = (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 30, dm) + 0.5);
			imgParams.rightMargin = (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, dm) + 0.5);
			widget.addView(img, imgParams);

			TextView caption = new TextView(c);
			caption.setTextColor(c.getResources().getColorStateList(R.color.uniform_dark_blue_selector));
			caption.setGravity(Gravity.CENTER_VERTICAL);
			caption.setSingleLine(true);
			// setTextSize with a bare number uses scaled pixels, so the caption follows the user's
			// font scale.
			caption.setTextSize(16);
			caption.setText(data.caption);
			widget.addView(caption, new LinearLayoutCompat.LayoutParams(
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
			new RechargeClickListener(this, data, c);
			// The FormChild and item are handed to StyleClickBinder, which sets up this cell's
			// click behaviour.
			StyleClickBinder.bindItemClick(widget, adapter, data);

			rechargeLayout.addView(widget, params);
		}

		return rechargeLayout;
	}
}
