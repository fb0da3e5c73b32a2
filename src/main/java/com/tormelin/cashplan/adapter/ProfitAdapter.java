/*
 * Binds leaderboard entries to rank rows showing a remotely loaded avatar, the user's name, and
 * the profit followed by the localized money unit. Row views are recycled through a tag-held
 * holder, and every row gets the adapter's single ProfitClickListener.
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
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.ListDataAdapter;
import com.jiasoft.novelking.R;

public class ProfitAdapter extends ListDataAdapter<ProtocolData.Response_50040_ProfitItem> {
	/**
	 * Pixel sizes computed once per adapter from 50 dp and 9 dp, then passed to every avatar load
	 * along with the default avatar drawable.
	 */
	int avatarSize = AppUtils.dpToPx(50.0F);
	int avatarMargin = AppUtils.dpToPx(9.0F);

	private static class ProfitHolder {
		private View root;
		private ImageView avatar;
		private TextView nameText;
		private TextView profitText;
		private ImageView rankIcon;
		private ProtocolData.Response_50040_ProfitItem item;

		public ProfitHolder(View root) {
			this.root = root;
			this.avatar = (ImageView) root.findViewById(R.id.userHead);
			this.nameText = (TextView) root.findViewById(R.id.userName);
			this.profitText = (TextView) root.findViewById(R.id.profit);
			this.rankIcon = (ImageView) root.findViewById(R.id.rank_top);
		}
	}

	private IDrawablePullover imagePuller;
	private View.OnClickListener clickListener;

	public ProfitAdapter(Context context) {
		super(context);

		this.clickListener = new ProfitClickListener(this);
		imagePuller = DrawablePullerFactory.getPullover();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfitHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_cash_profit_top_rank, null);
			holder = new ProfitHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProfitHolder) convertView.getTag();
		}

		ProtocolData.Response_50040_ProfitItem item = this.getItem(position);
		this.imagePuller.pullForImageView(item.header, R.drawable.default_avatar, avatarSize, avatarSize, avatarMargin, holder.avatar);
		holder.nameText.setText(String.valueOf(item.name));

		// The rank badge is chosen by a drawable level equal to the row position: the first row
		// sets level 0 and the third sets level 2, and what each level shows depends on the
		// rank_top drawable.
		holder.rankIcon.setImageLevel(position);

		// The unit is appended directly with no space, so a profit of 12.5 reads as 12.5 followed
		// immediately by the money_unit string.
		holder.profitText.setText(String.valueOf(item.profit) + this.context.getString(R.string.money_unit));

		holder.item = item;
		convertView.setOnClickListener(this.clickListener);

		return convertView;
	}
}
