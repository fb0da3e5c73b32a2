/*
 * Shows a profit ranking with two tabs, weekly and overall, in one ListView that shares a single
 * RankAdapter. On start, onCreate requests the first page of both rankings, and only the weekly
 * request shows the waiting dialog. RankDataCallback gets the type and pagination for each
 * request. The week/all item lists, paginations and loaded flags decide whether a tab tap fetches
 * data or just swaps the adapter contents. RankScrollListener asks for the next page of the
 * current tab once the list is scrolled to its end and the pagination shows more records.
 */
package com.tormelin.cashplan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.compat.ViewCompatHelper;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.ListDataAdapter;
import com.jiasoft.novelking.R;

import java.util.List;

public class CashProfitRankActivity extends BaseActivity implements
		View.OnClickListener {
	private RankViewHolder viewHolder;
	/**
	 * Item lists for each tab, handed to the adapter by showWeekRank and showAllRank.
	 */
	List<ProtocolData.Response_50040_ProfitItem> weekRankItems;
	List<ProtocolData.Response_50040_ProfitItem> allRankItems;
	RankAdapter rankAdapter;
	/**
	 * Both paginations start null, and requestRank treats null as a request for the first page.
	 */
	BaseNdData.Pagination weekPagination;
	BaseNdData.Pagination allPagination;
	private IDrawablePullover imagePuller;
	private DataPullTask dataLoader;
	/**
	 * While a flag is false, tapping that tab starts a request instead of showing cached items.
	 */
	boolean weekLoaded = false;
	boolean allLoaded = false;
	/**
	 * TYPE_WEEK is sent to the server as Type 0, and any other type, such as TYPE_ALL, as Type 1.
	 */
	private static final int TYPE_WEEK = 1;
	private static final int PAGE_SIZE = 20;
	public static final int TYPE_ALL = 2;
	private int currentRankType = TYPE_WEEK;
	/**
	 * Set to true before each next-page request so that more scroll callbacks do not start
	 * duplicate requests until it is cleared.
	 */
	boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cash_profit_rank);
		viewHolder = new RankViewHolder(getWindow().getDecorView());
		dataLoader = new DataPullTask();
		setupViews();
		// The weekly request shows the waiting dialog, while the overall ranking loads silently in
		// the background.
		requestRank(dataLoader, TYPE_WEEK, true, weekPagination);
		requestRank(dataLoader, TYPE_ALL, false, allPagination);
	}

	private void setupViews() {
		imagePuller = DrawablePullerFactory.create();
		viewHolder.weekTab.setOnClickListener(this);
		viewHolder.allTab.setOnClickListener(this);
		viewHolder.backButton.setOnClickListener(this);
		viewHolder.backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		viewHolder.backButton.setText("");
		viewHolder.titleLabel.setText("收益排行");
		View headView = View.inflate(mContext, R.layout.list_view_head, null);
		// The header is added before setAdapter, which older ListView versions require. A ListView
		// header does not change the positions the adapter sees.
		viewHolder.rankList.addHeaderView(headView);
		rankAdapter = new RankAdapter(this, imagePuller);
		viewHolder.rankList.setAdapter(rankAdapter);
		viewHolder.rankList.setItemsCanFocus(false);
		viewHolder.weekTab.setSelected(true);
		RankScrollListener scrollListener = new RankScrollListener();
		viewHolder.rankList.setOnScrollListener(scrollListener);
	}

	@Override
	public void onClick(View v) {
		// The click is ignored when AppUtils.canClick returns false for this view id and the 1000
		// argument.
		if (AppUtils.canClick(v.getId(), 1000)) {
			switch (v.getId()) {
			case R.id.common_back:
				this.finish();
				break;
			case R.id.week_rank:
				if (!weekLoaded)
					requestRank(dataLoader, TYPE_WEEK, true, weekPagination);
				else
					showWeekRank();
				break;
			case R.id.all_rank:
				if (!allLoaded)
					requestRank(dataLoader, TYPE_ALL, true, allPagination);
				else
					showAllRank();
				break;
			}
		}
	}

	/**
	 * Swaps in the weekly items and resets the scroll. It shows the no-data view in place of the
	 * list when there are no items. It records the tab so that scroll paging targets weekly data.
	 */
	public void showWeekRank() {
		viewHolder.allTab.setSelected(false);
		viewHolder.weekTab.setSelected(true);
		rankAdapter.replaceItems(weekRankItems);
		scrollToTop();
		viewHolder.rankList.setVisibility(rankAdapter.getCount()>0?View.VISIBLE:View.GONE);
		viewHolder.noDataView.setVisibility(rankAdapter.getCount()==0?View.VISIBLE:View.GONE);
		currentRankType = TYPE_WEEK;
	}

	public void showAllRank() {
		viewHolder.weekTab.setSelected(false);
		viewHolder.allTab.setSelected(true);
		rankAdapter.replaceItems(allRankItems);
		scrollToTop();
		viewHolder.rankList.setVisibility(rankAdapter.getCount()>0?View.VISIBLE:View.GONE);
		viewHolder.noDataView.setVisibility(rankAdapter.getCount()==0?View.VISIBLE:View.GONE);
		currentRankType = TYPE_ALL;
	}

	/**
	 * Page index is 1 for a null pagination and otherwise the last index plus 1. For example,
	 * pageIndex 2 gives pi 3. Page size is PAGE_SIZE, 20, for null and otherwise the server's
	 * pageSize.
	 */
	private void requestRank(DataPullTask loader, int type, boolean autoClos,
			BaseNdData.Pagination pagination) {
		if (autoClos) showWaiting(0);
		RankDataCallback callback = new RankDataCallback(this, pagination,
				type, autoClos);
		NetWriter nw = new NetWriter();
		nw.append("Type", type == TYPE_WEEK ? 0 : 1);
		nw.append("pi", pagination == null ? 1 : pagination.pageIndex + 1);
		nw.append("ps", pagination == null ? PAGE_SIZE : pagination.pageSize);
		String url = nw.url(50041);
		loader.pull(DataPullTask.PullType.ACT, 7001, url,
				ProtocolData.Response_50041.class, null, null, callback,
				true);
	}

	/**
	 * smoothScrollBy(0, 0) stops any fling in progress so that it cannot override the jump to the
	 * first row.
	 */
	public void scrollToTop(){
		viewHolder.rankList.smoothScrollBy(0, 0);
		viewHolder.rankList.setSelection(0);
	}

	private static final class RankViewHolder {
		private View rootView;
		private TextView backButton;
		public View noDataView;
		private TextView titleLabel;
		private TextView rightLabel;
		private TextView weekTab;
		private TextView allTab;
		private ListView rankList;
		
		
		
		public RankViewHolder(View rootView) {
			super();
			this.rootView = rootView;
			this.backButton = (TextView) rootView.findViewById(R.id.common_back);
			this.titleLabel = (TextView) rootView.findViewById(R.id.name_label);
			this.rightLabel = (TextView) rootView.findViewById(R.id.right_view);
			weekTab = (TextView) rootView.findViewById(R.id.week_rank);
			allTab = (TextView) rootView.findViewById(R.id.all_rank);
			rankList = (ListView) rootView.findViewById(R.id.rank_list);
			noDataView = rootView.findViewById(R.id.noData);
		}
	}

	public static class RankAdapter extends
			ListDataAdapter<ProtocolData.Response_50040_ProfitItem> {
		private IDrawablePullover imagePuller;
		/**
		 * Five badge drawables, one for each of the first four ranks and a shared one for everyone
		 * after them.
		 */
		private int[] rankIcons = { R.drawable.cashprofitrank1,
				R.drawable.cashprofitrank2, R.drawable.cashprofitrank3,
				R.drawable.cashprofitrank4, R.drawable.cashprofitrank5 };

		class RankItemHolder {
			public TextView rankText;
			public ImageView avatar;
			public TextView nameText;
			public TextView scoreText;

			public void bindViews(View root) {
				avatar = (ImageView) root.findViewById(R.id.head_img);
				nameText = (TextView) root.findViewById(R.id.tv_name);
				scoreText = (TextView) root.findViewById(R.id.tv_num);
				rankText = (TextView) root.findViewById(R.id.rank_num);
			}
		}

		public RankAdapter(Context context, IDrawablePullover puller) {
			super(context);
			this.imagePuller = puller;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled through the tag, so every field set below must be set on every
			// call to clear values left from an earlier row.
			RankItemHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.cash_rank_item,
						null);
				holder = new RankItemHolder();
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RankItemHolder) convertView.getTag();
			}
			// Positions 0 to 3 use their own badge, and from position 4 on the last badge is used.
			// For example, position 0 shows "1" on the first badge, and position 7 shows "8" on
			// the fifth.
			if (position < 4) {
				ViewCompatHelper.setBackground(holder.rankText, context.getResources().getDrawable(rankIcons[position]));
				holder.rankText.setText("" + (position + 1));
			} else {
				ViewCompatHelper.setBackground(holder.rankText, context.getResources().getDrawable(rankIcons[rankIcons.length - 1]));
				holder.rankText.setText("" + (position + 1));
			}
			ProtocolData.Response_50040_ProfitItem item = getItem(position);
			// The avatar is tagged with its URL and pulled as a 50dp square with 9dp corner
			// radius, with default_avatar used as the placeholder.
			holder.avatar.setTag(item.header);
			imagePuller.pullForImageView(item.header, R.drawable.default_avatar,
					AppUtils.dpToPx(50.0F), AppUtils.dpToPx(50.0F),
					AppUtils.dpToPx(9.0F), holder.avatar);
			holder.nameText.setText(item.name);
			holder.scoreText.setText("" + item.profit);
			return convertView;
		}

	}

	class RankScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the last visible row reaches totalItemCount, a count that includes the
			// header. More pages are requested while recordNum is greater than pageIndex*pageSize.
			// For example, with 45 records and size 20, page 2 gives 45 > 40, so page 3 loads, and
			// page 3 gives 45 > 60, false, so loading stops. A null pagination never triggers a
			// request.
			if (!loadingMore
					&& (firstVisibleItem + visibleItemCount) >= totalItemCount) {
				if (currentRankType == TYPE_WEEK && weekPagination != null
						&& weekPagination.recordNum > weekPagination.pageIndex
								* weekPagination.pageSize) {
					loadingMore = true;
					requestRank(dataLoader, TYPE_WEEK, false, weekPagination);
				} else if (currentRankType == TYPE_ALL
						&& allPagination != null
						&& allPagination.recordNum > allPagination.pageIndex
								* allPagination.pageSize) {
					loadingMore = true;
					requestRank(dataLoader, TYPE_ALL, false, allPagination);
				}
			}
		}

	}
	
}
