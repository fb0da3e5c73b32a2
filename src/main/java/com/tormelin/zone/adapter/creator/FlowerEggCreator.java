/*
 * Builds one horizontal row of equal-width cells, one per Style7 child of a FormChild. Each cell
 * is inflated from a layout and filled by bindItem according to the action type parsed from the
 * item's href. Flower and egg cells take their selected state and counts from the form's style
 * values and are disabled once used. Other types get a fixed icon or a remote image. Every cell
 * receives the StyleClickBinder binding and then a FlowerEggClickListener that routes taps back to
 * handleStyleClick. The inherited adapter field remembers which FormChild the row was built for.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.common.ImageUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.ndaction.ActionParser;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

public class FlowerEggCreator extends ItemActionCreator {

	public final static String TAG3 = FlowerEggCreator.class.getName();

	@Override
	public View createView(Context c, IDrawablePullover drawablePuller, FormChild item,
			View convertView, ViewGroup parent) {
		// A recycled view is returned only when it was built for the very same FormChild object.
		// Any other item rebuilds the whole row, because cells are created fresh here rather than
		// rebound.
		if (convertView != null && this.adapter == item) {
			return convertView;
		}
		this.adapter = item;
		// Unchecked cast: children must hold PortalItem_Style7 entries, or the assignment from
		// items.get in the loop throws ClassCastException.
		ArrayList<ProtocolData.PortalItem_Style7> items = (ArrayList<ProtocolData.PortalItem_Style7>) adapter.children;

		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		int spe = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, dm) + 0.5);
		final int size = items.size();

		Drawable d = c.getResources().getDrawable(
				R.drawable.line_row_new_style_repeat);

		LinearLayoutCompat flowerEggLayout = new LinearLayoutCompat(c);
		flowerEggLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
		flowerEggLayout.setDividerDrawable(d);
		flowerEggLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
		// Width 0 with weight 1 splits the row evenly, so two items each get half. This one params
		// object is shared by every cell added below.
		LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
				0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1.0f);
		// 50dp rounded to pixels. At density 2.0 this is 100 + 0.5, truncated to 100.
		int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, dm) + 0.5);

		params.height = height;
		ProtocolData.PortalItem_Style7 psi = null;
		RelativeLayout layout = null;
		for (int i = 0; i < size; i++) {
			psi = items.get(i);
			layout = (RelativeLayout) View.inflate(c,
					R.layout.item_widget_flower_egg, null);
			bindItem(c, this.adapter, layout, psi, drawablePuller);
			flowerEggLayout.addView(layout, params);
		}

		return flowerEggLayout;
	}

	private void bindItem(Context c, FormChild f,
			RelativeLayout layout, ProtocolData.PortalItem_Style7 psi,
			IDrawablePullover drawablePuller) {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		int mLpadFist = (int) c.getResources().getDimension(
				R.dimen.mock_tab_flower_egg_lpad_first);
		// Usable width is the screen width less 1dp, and each cell is taken as half of it, so the
		// overflow checks below assume a two-cell row.
		int widgetWidth = dm.widthPixels
				- ((int) (TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 1, dm) + 0.5));
		int widgetItemWidth = widgetWidth / 2;
		int spe = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, dm) + 0.5);
		final ImageView img = (ImageView) layout.findViewById(R.id.image);
		final TextView text = (TextView) layout.findViewById(R.id.caption);
		final ImageView special = (ImageView) layout
				.findViewById(R.id.special);
		NdDataConst.FrameUserDoType type = ActionParser.getUserDoType(psi.href);
		boolean initiativeClick = false;
		switch (type) {
		case FLOWER:// 送花
			initiativeClick = true;
			boolean hasFlower = f.getStyleBoolean(
					"data_has_flower", false);
			img.setImageResource(R.drawable.icon_flower_selector);
			img.setSelected(hasFlower);
			int numFlower = f.getStyleInt(
					"data_num_flower", 0);
			CharSequence textStr = c.getResources().getString(
					R.string.flower_or_egg, psi.caption, String.valueOf(numFlower));
			text.setText(TextStyler.style(c, textStr, null));
			// Room for the caption is the half width minus the first-cell padding, the icon width
			// and a 10dp gap. On a 1080px screen at density 3 that is (1080-3)/2 = 538. With 30px
			// padding, a 60px icon and a 30px gap, 418px remain. A caption measuring at least that
			// loses its padding and is centred.
			int widthInset = widgetItemWidth
					- mLpadFist
					- ImageUtils
							.getDrawableSize(R.drawable.icon_flower_sel).width - spe;
			if (text.getPaint().measureText(text.getText().toString()) >= widthInset) {
				layout.setPadding(0, 0, 0, 0);
				layout.setGravity(Gravity.CENTER);
			}
			// The same hasFlower flag drives both the icon's selected state and the cell's enabled
			// state, so a cell where a flower was already sent is shown selected and cannot be
			// pressed.
			layout.setEnabled(!hasFlower);
			break;
		case EGG:// 扔蛋
			initiativeClick = true;
			boolean hasEgg = f.getStyleBoolean(
					"data_has_egg", false);
			img.setImageResource(R.drawable.icon_egg_selector);
			img.setSelected(hasEgg);
			int numEgg = f.getStyleInt("data_num_egg", 0);
			CharSequence textStr1 = c.getResources().getString(R.string.flower_or_egg,
					psi.caption, String.valueOf(numEgg));
			text.setText(TextStyler.style(c, textStr1, null));
			int widthInset1 = widgetItemWidth
					- mLpadFist
					- ImageUtils.getDrawableSize(R.drawable.icon_egg_sel).width
					- spe;
			// Same width rule as the flower case, measured against the egg icon's width.
			if (text.getPaint().measureText(text.getText().toString()) >= widthInset1) {
				layout.setPadding(0, 0, 0, 0);
				layout.setGravity(Gravity.CENTER);
			}
			// A cell where an egg was already thrown is disabled, mirroring the flower case.
			layout.setEnabled(!hasEgg);
			break;
		case CHAPTER:// 查看目录
			img.setImageResource(R.drawable.icon_content_selector);
			text.setText(psi.caption);
			break;
		case BATCH:// 批量下载
			img.setImageResource(R.drawable.icon_download_selector);
			text.setText(psi.caption);
			// The special badge is visible only when the item carries a non-empty maskImg.
			if (TextUtils.isEmpty(psi.maskImg)) {
				special.setVisibility(View.GONE);
			} else {
				special.setVisibility(View.VISIBLE);
			}
			break;
		case GET_CM_CONTENT:
			img.setImageResource(R.drawable.icon_content_selector);
			text.setText(psi.caption);
			// This type always centres the content with no padding, without measuring the caption.
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(0, 0, 0, 0);
			break;
		default:
			// Unknown types load the icon from the item's img URL through the pullover instead of
			// a built-in drawable.
			drawablePuller.pullForImageView(psi.img, img);
			text.setText(psi.caption);
			break;
		}
		StyleClickBinder.bindItemClick(layout, f, psi);

		// initiativeClick is true only for the flower and egg cases; every other type passes false
		// to handleStyleClick.
		layout.setOnClickListener(new FlowerEggClickListener(this, layout, img, initiativeClick, text, psi));
	}

	private class Placeholder {
	}

}
