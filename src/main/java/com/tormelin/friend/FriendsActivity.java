/*
 * Shows the following and fans lists on two tabs; each is a ListView inside its own RefreshGroup
 * with its own data list and FriendListAdapter. initData reads the starting tab and hasNewFans
 * from the intent and creates the puller and lists, which initViews needs when it selects the
 * first tab. setTagMode runs switchTab, which picks protocolCode and loads a tab the first time it
 * is shown. loadFriends sends the pull, and FriendPullCallback fills that tab's list. hasNewFans
 * survives state saves, is cleared after a fans refresh and is returned by finish.
 */
package com.tormelin.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.tormelin.zone.style.view.StyleAvatarView2;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 关注-粉丝列表
 */
public class FriendsActivity extends BaseActivity {

	public static final String EXTRA_TAG_MODE = "_FRIENDS_TAG_MODE";

	/** 粉丝 */
	public static final int MODE_FANS = 1;

	/** 关注 */
	public static final int MODE_INTEREST = 0;

	public static final int REQUEST_CODE_CHANGE = 1118481;

	private TabGroup tabGroup;

	/**
	 * -1 matches neither mode, so the first setTagMode call with either mode runs switchTab.
	 */
	private int tagMode = -1;

	private ListView fansListView;

	private ListView interestListView;

	/**
	 * Package-visible so FriendPullCallback can recognise a fans refresh by comparing against it.
	 */
	RefreshGroup fansRefresh;

	private RefreshGroup interestRefresh;

	private List<ProtocolData.FriendInfo> fansData;

	private List<ProtocolData.FriendInfo> interestData;

	private BaseAdapter fansAdapter;

	private BaseAdapter interestAdapter;

	private DataPullTask dataPuller;

	private IDrawablePullover avatarPuller;

	private int avatarWidth;

	private int avatarHeight;

	/**
	 * Protocol of the visible tab, set by switchTab and used by refreshCurrent.
	 */
	private int protocolCode;

	private final int PROTOCOL_INTEREST = 40022;

	private final int PROTOCOL_FANS = 40023;

	/**
	 * Read from the intent, restored from saved state, cleared after the fans list loads, and sent
	 * back in finish.
	 */
	boolean hasNewFans;

	private RefreshGroup.OnHeaderViewRefreshListener refreshListener = new FriendRefreshListener(this);

	private TabGroup.TabChangeListener tabChangeListener = new FriendTabChangeListener(this);

	private View.OnClickListener backClickListener = new FriendBackClickListener(this);

	AbsListView.OnScrollListener scrollListener = new FriendScrollListener(this);

	AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);

	public FriendsActivity() {
		super();
	}

	/**
	 * For any tagMode other than MODE_INTEREST, including -1, the getters pick the fans list,
	 * refresh view and adapter.
	 */
	public void refreshCurrent() {
		loadFriends(getLayer(), getDatas(), getRefreshView(), getAdapter(), protocolCode);
	}

	public void reloadInterest() {
		loadFriends(null, interestData, interestRefresh, interestAdapter, PROTOCOL_INTEREST);
	}

	/**
	 * Shows the RefreshGroup for tagMode, hides the other and sets protocolCode; a tagMode that is
	 * neither mode changes nothing.
	 */
	private void switchTab() {
		View view = null;
		if (tagMode == MODE_INTEREST) {
			fansRefresh.setVisibility(View.GONE);
			interestRefresh.setVisibility(View.VISIBLE);

			view = interestRefresh;
			protocolCode = PROTOCOL_INTEREST;
		} else if (tagMode == MODE_FANS) {
			interestRefresh.setVisibility(View.GONE);
			fansRefresh.setVisibility(View.VISIBLE);

			view = fansRefresh;
			protocolCode = PROTOCOL_FANS;
		}

		// 需要刷新第一次加载的数据
		if (view != null && view.getTag() == null) {
			refreshCurrent();
			view.setTag(1);
		}
	}

	/**
	 * Each call makes a new FriendPullCallback bound to the given group, list and adapter, so a
	 * reply fills the tab that asked for it even after a tab switch. The request sets ps to
	 * Integer.MAX_VALUE, and both protocols are parsed as Response_40022.
	 */
	public void loadFriends(View layer, List<ProtocolData.FriendInfo> datas, RefreshGroup group,
			BaseAdapter adapter, int protocolCode) {
		NetWriter netWriter = new NetWriter();
		netWriter.append("ps", Integer.MAX_VALUE);

		String url = netWriter.url(protocolCode);
		dataPuller.pull(DataPullTask.PullType.ACT, 7001, url, ProtocolData.Response_40022.class, null, null,
				new FriendPullCallback(this, group, datas, adapter), true);
	}

	/**
	 * Only a REQUEST_CODE_CHANGE result whose change extra is true reloads the following list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CHANGE) {
			if (data != null && data.getBooleanExtra("change", false)) {
				reloadInterest();
			}
		}
	}

	/**
	 * A mode equal to the current one is ignored, so reselecting a tab does not rerun switchTab.
	 */
	final void setTagMode(int mode) {
		if (this.tagMode != mode) {
			this.tagMode = mode;
			switchTab();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_friends);
		initData();
		initViews();
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

	/**
	 * Setting the result inside finish means every exit, back button included, returns hasNewFans
	 * with result code 0x1112.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("hasNewFans", hasNewFans);
		setResult(0x1112, intent);
		super.finish();
	}

	public RefreshGroup getRefreshView() {
		return this.tagMode == MODE_INTEREST ? interestRefresh : fansRefresh;
	}

	public List<ProtocolData.FriendInfo> getDatas() {
		return this.tagMode == MODE_INTEREST ? interestData : fansData;
	}

	public BaseAdapter getAdapter() {
		return this.tagMode == MODE_INTEREST ? interestAdapter : fansAdapter;
	}

	public View getLayer() {
		return null;
	}

	/**
	 * Tabs are added in the order following then fans, so the tab index equals the mode value;
	 * each adapter is bound to its own data list before a tab is selected.
	 */
	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.common_back);
		tv.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		tv.setText("");
		tv.setOnClickListener(backClickListener);
		tv = (TextView) findViewById(R.id.name_label);
		tv.setText(R.string.head_id_friends);

		tabGroup = (TabGroup) findViewById(R.id.tabGroup);
		tabGroup.setTabs(
				new TabGroup.TabItem(ApplicationInit.appContext
						.getString(R.string.friends_flow_the_interest)),
				new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.friends_fans)));
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabChangeListener);

		// 初始化控件
		interestListView = (ListView) findViewById(R.id.flow_interest);
		fansListView = (ListView) findViewById(R.id.fans);

		interestListView.setEmptyView(findViewById(R.id.empty_view_interest));
		fansListView.setEmptyView(findViewById(R.id.empty_view_fans));

		// getEmptyView returns the views set just above; without setEmptyView it would be null.
		TextView emptyHint = (TextView) fansListView.getEmptyView().findViewById(
				R.id.empty_hint);
		emptyHint.setText(getResources().getString(R.string.friends_fans_empty));

		emptyHint = (TextView) interestListView.getEmptyView().findViewById(
				R.id.empty_hint);
		emptyHint.setText(getResources().getString(R.string.friends_interest_empty));

		// 设置滚动监听事件
		fansListView.setOnScrollListener(scrollListener);
		interestListView.setOnScrollListener(scrollListener);
		// 设置单击监听事件
		fansListView.setOnItemClickListener(itemClickListener);
		interestListView.setOnItemClickListener(itemClickListener);
		// 设置选项被单击时的提示背景
		fansListView.setSelector(getResources().getDrawable(R.color.transparent));
		fansListView.setDivider(getResources().getDrawable(R.color.transparent));
		fansListView.setDividerHeight(0);
		fansListView.setFadingEdgeLength(0);
		fansListView.setCacheColorHint(0x000000);
		// 设置选项被单击时的提示背景
		interestListView.setSelector(getResources().getDrawable(R.color.transparent));
		interestListView.setDivider(getResources().getDrawable(R.color.transparent));
		interestListView.setDividerHeight(0);
		interestListView.setFadingEdgeLength(0);
		interestListView.setCacheColorHint(0x000000);

		fansRefresh = (RefreshGroup) findViewById(R.id.refresh_fans);
		fansRefresh.setMode(3);
		fansRefresh.prepare();
		fansRefresh.setOnHeaderViewRefreshListener(refreshListener);

		interestRefresh = (RefreshGroup) findViewById(R.id.refresh_interest);
		interestRefresh.setMode(3);
		interestRefresh.prepare();
		interestRefresh.setOnHeaderViewRefreshListener(refreshListener);

		// The adapters hold the same list objects that FriendPullCallback clears and refills, so
		// notifyDataSetChanged shows the new rows.
		interestAdapter = new FriendListAdapter(interestData, MODE_INTEREST);
		fansAdapter = new FriendListAdapter(fansData, MODE_FANS);

		interestListView.setAdapter(interestAdapter);
		fansListView.setAdapter(fansAdapter);

		// Selecting the tab of the mode asked for (following without one) triggers the first tab
		// change and so the first load; initData must have made dataPuller and the lists before this.
		int mode = tagMode == MODE_FANS ? MODE_FANS : MODE_INTEREST;
		// The intent has already set tagMode, so it is reset to -1; otherwise the equality check
		// in setTagMode could skip switchTab and the first load.
		tagMode = -1;
		tabGroup.setSelectedTabIndex(mode);
	}

	/**
	 * Without the extras, tagMode stays -1 and hasNewFans stays false. The avatar size comes from
	 * the default_avatar bitmap, and the cast throws if that drawable is not a BitmapDrawable.
	 */
	private void initData() {
		tagMode = getIntent().getIntExtra(EXTRA_TAG_MODE, tagMode);
		hasNewFans = getIntent().getBooleanExtra("hasNewFans", hasNewFans);

		dataPuller = new DataPullTask();
		avatarPuller = DrawablePullerFactory.create();
		fansData = new ArrayList<ProtocolData.FriendInfo>();
		interestData = new ArrayList<ProtocolData.FriendInfo>();

		Drawable drawable = this.getResources().getDrawable(R.drawable.default_avatar);
		Bitmap rawBitmap = ((BitmapDrawable) drawable).getBitmap();
		avatarWidth = rawBitmap.getWidth();
		avatarHeight = rawBitmap.getHeight();
	}

	/**
	 * Strips an img-tag wrapper to get the icon path, so "<img src='v.png'/>" becomes "v.png"; a
	 * bare path passes through unchanged. The view is tagged with the path before the pull.
	 */
	private void loadVipIcon(ImageView view, String imgPath) {
		String path = "";
		if (!TextUtils.isEmpty(imgPath)) {
			path = imgPath.replace("<img src='", "");
			path = path.replace("'/>", "");
		}

		// With an empty path the view is hidden, so a recycled row does not show an earlier icon.
		if (view != null && !TextUtils.isEmpty(path)) {
			if (avatarPuller != null) {
				view.setTag(path);
				avatarPuller.pullForImageView(path, view);
			}
			view.setVisibility(View.VISIBLE);
		} else if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the puller's caches and resources, destroys it and drops the reference before the
	 * base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (avatarPuller != null) {
			avatarPuller.releaseHolderCache();
			avatarPuller.releaseResource();
			avatarPuller.destroy();
			avatarPuller = null;
		}
		super.onDestroy();
	}

	/**
	 * A saved value replaces the one initData read from the intent; it is false when absent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		hasNewFans = savedInstanceState.getBoolean("friends_hasNewFriends", false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("friends_hasNewFriends", hasNewFans);
		super.onSaveInstanceState(outState);
	}

	class FriendViewHolder extends ViewHolder {

		TextView nameView;

		ImageView vipView;

		ImageView sexView;
	}

	class FriendListAdapter extends BaseAdapter {

		private List<ProtocolData.FriendInfo> items;

		int mode;

		public FriendListAdapter(List<ProtocolData.FriendInfo> items, int mode) {
			super();
			this.items = items;
			this.mode = mode;
		}

		private int state = 0;

		public void setState(int state) {
			this.state = state;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the FriendViewHolder of a recycled row, or inflates a row and stores a new holder
		 * in its tag; every field is set on each bind because a recycled row still shows its
		 * earlier friend.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProtocolData.FriendInfo info = items.get(position);

			View view = convertView;
			FriendViewHolder holder;
			if (view == null) {
				view = View.inflate(FriendsActivity.this, R.layout.layout_friend_item,
						null);
				view.setBackgroundResource(R.drawable.list_selector);

				holder = new FriendViewHolder();
				holder.imageView = ((StyleAvatarView2) view.findViewById(R.id.friend_head))
						.getAvatarView();
				holder.nameView = (TextView) view.findViewById(R.id.friend_nicename);
				holder.vipView = (ImageView) view.findViewById(R.id.user_vip);
				holder.sexView = (ImageView) view.findViewById(R.id.user_sex);

				view.setTag(holder);
			} else {
				holder = (FriendViewHolder) view.getTag();
			}

			holder.imageUrl = info.img;

			// Only new fans in the fans tab keep list_selector; every other row gets
			// list_selector_old.
			if (mode == MODE_FANS && info.isNewFans) {
				view.setBackgroundResource(R.drawable.list_selector);
			} else {
				view.setBackgroundResource(R.drawable.list_selector_old);
			}

			avatarPuller.pullForImageView(info.img, R.drawable.default_avatar, 0, 0,
					AppUtils.dpToPx(9.0F), holder.imageView);
			loadVipIcon(holder.vipView, info.vIPImg);

			// Sex 1 and 2 show their icons; any other value hides the icon.
			if (info.sex == 1) {
				holder.sexView.setBackgroundResource(R.drawable.user_sex_boy);
				holder.sexView.setVisibility(View.VISIBLE);
			} else if (info.sex == 2) {
				holder.sexView.setBackgroundResource(R.drawable.user_sex_gril);
				holder.sexView.setVisibility(View.VISIBLE);
			} else if (info.sex == 3) {
				holder.sexView.setVisibility(View.GONE);
			} else {
				holder.sexView.setVisibility(View.GONE);
			}
			holder.nameView.setText(info.nickName);

			return view;
		}
	}
}
