/*
 * Renders each ProfitEntry as an icon-and-label cell and routes every tap to one shared
 * ChargeClickHandler, which reads the entry back from the tapped cell's tag. The optional
 * ChargeClickListener passed to the constructor is kept here so the handler can forward some taps
 * to the host screen.
 */
package com.tormelin.cashplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.cashplan.CashProfitActivity;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.zone.adapter.ListDataAdapter;
import com.jiasoft.novelking.R;

public class ChargeAdapter extends ListDataAdapter<CashProfitActivity.ProfitEntry> {
	/**
	 * Callback the click handler invokes for the coin entry; when none was supplied, that tap
	 * shows a not-available toast instead.
	 */
	public static interface ChargeClickListener {
		public void onItemClick(View v);
	}

	ChargeClickListener listener;

	/**
	 * Cached child views for one cell, stored as the cell's tag; item is reassigned on every bind
	 * so a recycled cell reports the entry it currently shows.
	 */
	static class ChargeHolder {
		private View root;
		private ImageView icon;
		private TextView text;
		CashProfitActivity.ProfitEntry item;

		public ChargeHolder(View root) {
			this.root = root;
			this.icon = (ImageView) root.findViewById(R.id.chargeIcon);
			this.text = (TextView) root.findViewById(R.id.chargeText);
		}
	}

	private IDrawablePullover imagePuller;
	private View.OnClickListener clickListener;

	public ChargeAdapter(Context context, ChargeClickListener listener) {
		super(context);

		this.listener = listener;
		this.clickListener = new ChargeClickHandler(this);
		imagePuller = DrawablePullerFactory.getPullover();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChargeHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_cash_charge_icon, null);
			holder = new ChargeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChargeHolder) convertView.getTag();
		}

		CashProfitActivity.ProfitEntry item = this.getItem(position);

		holder.icon.setImageResource(item.iconRes);
		holder.text.setText(String.valueOf(item.label));

		holder.item = item;
		convertView.setOnClickListener(this.clickListener);

		return convertView;
	}
}
