/*
 * Binds server task items to mission rows: the icon is loaded through the shared image puller,
 * title and description are set as text, and the money field decides which of two amount displays
 * is visible. Every row shares one MissionClickListener, which finds the bound task through the
 * holder kept in the row's tag.
 */
package com.tormelin.cashplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ListDataAdapter;
import com.jiasoft.novelking.R;

public class MissionAdapter extends ListDataAdapter<ProtocolData.Response_50040_TaskItem> {
	/**
	 * Child views of one mission row, cached in the row tag; item must be reassigned on each bind
	 * because rows are recycled.
	 */
	static class MissionHolder {
		private View root;
		private ImageView icon;
		private TextView profitText;
		private TextView titleText;
		private TextView descText;
		private View moneyUnit;
		private TextView moneyText;
		ProtocolData.Response_50040_TaskItem item;

		public MissionHolder(View root) {
			this.root = root;
			this.icon = (ImageView) root.findViewById(R.id.taskIcon);
			this.profitText = (TextView) root.findViewById(R.id.profit);
			this.titleText = (TextView) root.findViewById(R.id.title);
			this.descText = (TextView) root.findViewById(R.id.discribe);
			this.moneyUnit = root.findViewById(R.id.money_unit);
			this.moneyText = (TextView) root.findViewById(R.id.money_string);
		}
	}

	private IDrawablePullover imagePuller;

	private View.OnClickListener clickListener;

	public MissionAdapter(Context context) {
		super(context);

		this.clickListener = new MissionClickListener(this);
		imagePuller = DrawablePullerFactory.getPullover();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MissionHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_cash_mission, null);
			holder = new MissionHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MissionHolder) convertView.getTag();
		}

		ProtocolData.Response_50040_TaskItem item = this.getItem(position);
		// Requested on every bind, recycled rows included, with the current item's icon URL.
		this.imagePuller.pullForImageView(item.icon, holder.icon);
		holder.titleText.setText(String.valueOf(item.title));
		holder.descText.setText(String.valueOf(item.desc));
		holder.profitText.setText(String.valueOf(item.money));

		// a numeric amount is shown with its unit, any other text is shown as is
		boolean isNumberFormat = true;
		// Float.valueOf accepts values such as "1.5" or " 2 " with surrounding spaces; non-numeric
		// text, or a null money value, throws and selects the plain-text display.
		try {
			Float.valueOf(item.money);
		} catch (Throwable ex) {
			isNumberFormat = false;
		}

		// The unit plus profitText pair and moneyText are always set to opposite visibility, so
		// exactly one amount display shows per row.
		holder.moneyUnit.setVisibility(isNumberFormat ? View.VISIBLE : View.GONE);
		holder.profitText.setVisibility(isNumberFormat ? View.VISIBLE : View.GONE);
		holder.moneyText.setVisibility(isNumberFormat ? View.GONE : View.VISIBLE);

		holder.moneyText.setText(String.valueOf(item.money));
		holder.profitText.setText(String.valueOf(item.money));

		holder.item = item;
		convertView.setOnClickListener(this.clickListener);

		return convertView;
	}
}
