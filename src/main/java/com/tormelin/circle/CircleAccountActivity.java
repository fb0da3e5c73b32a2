/*
 * Shows the user's commission account: balances, two friend tables, and a recharge popup. Account
 * data is requested on every resume through `DataPullTask`, whose `AccountDataListener` receives
 * the response. `fillTable` rebuilds a `TableLayout` row by row from a friend list. The recharge
 * popup lists `promoteItems` through `RechargeItemAdapter`, which compares each item's
 * `promoteMoney` with `balance` parsed as a float. Other clicks open the cash history, open a
 * browser on remotely configured recharge URLs, or dispatch "ndaction:" links.
 */
package com.tormelin.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.umeng.analytics.MobclickAgent;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

public class CircleAccountActivity extends BaseActivity implements View.OnClickListener {
	TableLayout circleTable1, circleTable2;
	private TextView ok;
	TextView moneyNumView;
	TextView showMoneyView;
	TextView historyMoneyView, alreadyNumView;
	private ListView rechargeList;
	/**
	 * Read by `RechargeItemAdapter`; it must be non-null before the adapter is attached, since
	 * `getCount` calls `size()` on it.
	 */
	ArrayList<ProtocolData.PromoteRechargeItem> promoteItems;
	PopupWindow popupWindow;
	private View popupView;
	private View topBar;
	private TextView backView;
	private TextView nameLabel;
	private TextView rightView;
	RelativeLayout emptyLayout1, emptyLayout2;
	TextView unitView2, unitView1;
	RechargeItemAdapter rechargeAdapter;
	/**
	 * Only values starting with "ndaction:" are ever dispatched from it.
	 */
	String shareUrl = "";
	/**
	 * Position of the recharge row whose tick image is shown; it starts at the first row.
	 */
	int selectedIndex = 0;

	/**
	 * Returned to the caller on back; `CircleActivity` reloads its web page when it sees this
	 * code.
	 */
	public static int resultCode = 0x5555;
	/**
	 * These may contain thousands separators; each use strips commas before parsing, so "1,234.50"
	 * becomes 1234.5.
	 */
	public String balance = "0.00", commission = "0.00", cashMoney = "0.00";
	/**
	 * Read once when the class is initialised; an empty value makes the matching row show the
	 * no-feature toast instead of opening a page.
	 */
	public static String phoneRechargeUrl = MobclickAgent.getConfigParams(ApplicationInit.appContext, "commission_recharge");
	public static String flowRechargeUrl = MobclickAgent.getConfigParams(ApplicationInit.appContext, "commission_traffic");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// `setContentView`.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_main);

		initViews();
		// The popup views are built here because the recharge click uses `rechargeList`,
		// `moneyNumView` and `popupView` directly.
		initPopup();
	}

	final void loadAccountData() {
		final NetWriter writer = new NetWriter();
		String url = writer.url(50028);
		DataPullTask task = new DataPullTask();
		task.pull(DataPullTask.PullType.ACT, 7001, url, ProtocolData.GetPromoteAccountResponse.class, null, null,
				new AccountDataListener(this), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in `onResume` rather than `onCreate` refreshes balances and tables each time the
		// user comes back from history, recharge or browser screens.
		loadAccountData();
	}

	/**
	 * A null list leaves the table untouched. An empty list shows only the header row. Existing
	 * rows are removed first, so repeated loads on resume do not stack rows.
	 */
	void fillTable(ArrayList<ProtocolData.GetPromote_FriendItem> list, TableLayout table) {
		if (list != null) {
			table.setVisibility(View.VISIBLE);
			int size = list.size();
			if (table.getChildCount() > 0) {
				table.removeAllViews();
			}

			View headView = View.inflate(this, R.layout.table_row, null);
			TextView name = (TextView) headView.findViewById(R.id.name);
			TextView yestday = (TextView) headView.findViewById(R.id.yestday);
			TextView today = (TextView) headView.findViewById(R.id.today);
			TextView all = (TextView) headView.findViewById(R.id.all);

			name.setText(getResources().getString(R.string.circle_friend));
			yestday.setText(getResources().getString(R.string.yesterday_money));
			today.setText(getResources().getString(R.string.today_may_money));
			all.setText(getResources().getString(R.string.all_money));
			table.addView(headView);

			for (int i = 0; i < size; i++) {
				View view = View.inflate(this, R.layout.table_row, null);

				TableRow item_tr = (TableRow) view.findViewById(R.id.tr);
				TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

				TextView name_item = (TextView) view.findViewById(R.id.name);
				TextView yestday_item = (TextView) view.findViewById(R.id.yestday);
				TextView today_item = (TextView) view.findViewById(R.id.today);
				TextView all_item = (TextView) view.findViewById(R.id.all);

				name_item.setText(list.get(i).nick);
				name_item.setGravity(Gravity.CENTER);
				name_item.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				name_item.setBackgroundResource(R.drawable.reader_circle_border_right);
				name_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				yestday_item.setText(list.get(i).lastMoney);
				yestday_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				yestday_item.setGravity(Gravity.CENTER);
				yestday_item.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				yestday_item.setBackgroundResource(R.drawable.reader_circle_border_right);
				today_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				today_item.setText(list.get(i).todayMoney);
				today_item.setGravity(Gravity.CENTER);
				today_item.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				today_item.setBackgroundResource(R.drawable.reader_circle_border_right);
				all_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				all_item.setGravity(Gravity.CENTER);
				all_item.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				all_item.setText(list.get(i).totalMoney);
				// Row backgrounds alternate by index parity, and the last row gets a bottom
				// variant plus a 50px bottom margin. With 3 items: i=0 gets oddraw, i=1 gets
				// not_oddraw, and i=2 gets oddraw_bottom with the margin. A single item is both
				// first and last, so it gets oddraw_bottom.
				if (i != size - 1) {
					if (i % 2 == 0) {
						item_tr.setBackgroundResource(R.drawable.reader_circle_oddraw);
					} else {
						item_tr.setBackgroundResource(R.drawable.reader_circle_not_oddraw);
					}

				} else {
					if (i % 2 == 0) {
						item_tr.setBackgroundResource(R.drawable.reader_circle_oddraw_bottom);
					} else {
						item_tr.setBackgroundResource(R.drawable.reader_circle_not_oddraw_bottom);

					}
					lp.setMargins(0, 0, 0, 50);
					item_tr.setLayoutParams(lp);
				}

				table.addView(view);
			}

		}
	}

	private void initViews() {
		showWaiting(false, 1, true);
		topBar = findViewById(R.id.top_common);
		backView = (TextView) topBar.findViewById(R.id.common_back);
		nameLabel = (TextView) topBar.findViewById(R.id.name_label);
		rightView = (TextView) topBar.findViewById(R.id.right_view);

		backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backView.setText("  ");
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

		nameLabel.setText(R.string.circle_account);
		rightView.setText(R.string.reader_circle);
		rightView.setTextColor(getResources().getColor(R.color.common_blue));

		// When started with a "from" extra, the button that opens `CircleActivity` is hidden and
		// never wired.
		if (getIntent().hasExtra("from")) {
			rightView.setVisibility(View.GONE);
		} else {
			rightView.setVisibility(View.VISIBLE);
			rightView.setOnClickListener(this);
		}

		findViewById(R.id.add_circle_1).setOnClickListener(this);

		findViewById(R.id.rl_yongjin_cz).setOnClickListener(this);
		findViewById(R.id.rl_already_tx).setOnClickListener(this);
		findViewById(R.id.rl_phone_recharge).setOnClickListener(this);
		findViewById(R.id.rl_flow_recharge).setOnClickListener(this);
		findViewById(R.id.rl_money_go_card).setOnClickListener(this);

		showMoneyView = (TextView) findViewById(R.id.brokerage_num);
		historyMoneyView = (TextView) findViewById(R.id.historymoney);
		alreadyNumView = (TextView) findViewById(R.id.already_num);

		circleTable1 = (TableLayout) findViewById(R.id.tl_circlr_1);
		circleTable2 = (TableLayout) findViewById(R.id.tl_circlr_2);
		emptyLayout1 = (RelativeLayout) findViewById(R.id.not_circle_1);
		emptyLayout2 = (RelativeLayout) findViewById(R.id.not_circle_2);

		unitView2 = (TextView) findViewById(R.id.danwei_2);
		unitView1 = (TextView) findViewById(R.id.danwei_1);
		rechargeAdapter = new RechargeItemAdapter();

	}

	@Override
	public void onClick(View v) {
		// Every action below runs only when `AppUtils.canClick` lets this view's hash code through
		// with a limit of 1000.
		if (AppUtils.canClick(v.hashCode(), 1000)) {
			switch (v.getId()) {
			case R.id.common_back:
				// The custom result code tells a `CircleActivity` caller to reload its page.
				setResult(resultCode);
				finish();
				break;
			case R.id.right_view:
				Intent intent = new Intent(this, CircleActivity.class);
				startActivity(intent);
				// This screen finishes after opening `CircleActivity`, so back from there does not
				// return here.
				finish();
				break;
			case R.id.rl_yongjin_cz:
				try {
					// The adapter is set each time the popup opens, so rows re-read the current
					// `balance` and `promoteItems`. The catch turns any failure here, including a
					// null `promoteItems` hit when the list queries the count, into a network
					// error toast.
					rechargeList.setAdapter(rechargeAdapter);
					if (!popupWindow.isShowing()) {
						moneyNumView.setText(balance + "元");
						popupView.findViewById(R.id.main_view).startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_anim));
						// 0x7F alpha is about half opacity over black.
						popupView.setBackgroundColor(0x7F000000);// 半透明黑色背景
						showPopup(popupClickListener, itemClickListener);
					}
				} catch (Exception e) {
					ToastUtil.show(R.string.network_request_error);
				}
				break;
			case R.id.rl_already_tx:
				// The history screen opens only when the cashed amount is at least 1: "0.50" does
				// nothing, while "1,200.00" parses to 1200 and opens it.
				String num = cashMoney.replace(",", "");
				if (num != null && !(Float.valueOf(num) < 1f)) {
					Intent historyIntent = new Intent(this, CircleCachHistoryActivity.class);
					startActivity(historyIntent);
				}
				break;
			case R.id.rl_phone_recharge:
				if (TextUtils.isEmpty(phoneRechargeUrl)) {
					ToastUtil.show(getResources().getString(R.string.no_feature));
				} else {
					intent = new Intent(this, ShowInfoBrowserActivity.class);
					intent.putExtra("code_visit_url", phoneRechargeUrl);
					startActivity(intent);
				}
				break;
			case R.id.rl_flow_recharge:
				if (TextUtils.isEmpty(flowRechargeUrl)) {
					ToastUtil.show(getResources().getString(R.string.no_feature));
				} else {
					intent = new Intent(this, ShowInfoBrowserActivity.class);
					intent.putExtra("code_visit_url", flowRechargeUrl);
					startActivity(intent);
				}
				break;
			case R.id.add_circle_1:
				// Only links beginning with "ndaction:" are dispatched; any other `shareUrl` makes
				// this click do nothing.
				if (null !=shareUrl && !TextUtils.isEmpty(shareUrl) && shareUrl.indexOf("ndaction:") == 0)
					ActionDispatcher.from((Activity) mContext).dispatch(null, shareUrl, null, null, true);

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A share result that starts with "ndaction:" is remembered in `shareUrl`, so
		// `add_circle_1` can dispatch it again later. `hideWaiting` runs for every result,
		// whatever the request code.
		if (requestCode == CircleActivity.REQUEST_SHARE) {
			if (resultCode == RESULT_OK && data != null && data.hasExtra(CircleActivity.SHARE_EXTRA)) {
				String share = data.getStringExtra(CircleActivity.SHARE_EXTRA);
				if (!TextUtils.isEmpty(share) && !TextUtils.isEmpty(share) && share.indexOf("ndaction:") == 0) {
					shareUrl = share;
					ActionDispatcher.from((Activity) mContext).dispatch(null, share, null, null, true);
				}
			}
		}
		hideWaiting();
	}

	/**
	 * Field initialisers run before `onCreate`, so this listener and `popupClickListener` exist
	 * before any view is bound.
	 */
	AdapterView.OnItemClickListener itemClickListener = new CircleAccountItemListener(this);

	private void initPopup() {
		popupView = View.inflate(this, R.layout.pop_read_circle_cz, null);

		ok = (TextView) popupView.findViewById(R.id.btn_ok);
		ok.setFocusable(true);
		rechargeList = (ListView) popupView.findViewById(R.id.lv_dui);
		moneyNumView = (TextView) popupView.findViewById(R.id.money_num);

		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A non-null background lets `PopupWindow` handle outside touches and the back key on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupView.setOnTouchListener(new AccountTouchDismissListener(this));
	}

	View.OnClickListener popupClickListener = new CircleAccountPayListener(this);

	/**
	 * Does nothing unless `initPopup` has bound `rechargeList` and `ok`. The listeners are
	 * reattached on every show.
	 */
	public void showPopup(View.OnClickListener payListener, AdapterView.OnItemClickListener itemClickListener) {
		if (rechargeList != null && ok != null) {
			ok.setOnClickListener(payListener);
			rechargeList.setOnItemClickListener(itemClickListener);
			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Caches the row's child views on the row itself through `setTag`, so recycled rows skip
	 * `findViewById`.
	 */
	final class RechargeItemHolder {
		public ImageView tipImage;
		public TextView tipView;
		public TextView nameView;

		public void bindViews(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_item_name);
			tipView = (TextView) view.findViewById(R.id.tv_tip);
			tipImage = (ImageView) view.findViewById(R.id.img_tip);
		}
	}

	final class RechargeItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Throws if `promoteItems` is still null, which is why the recharge click wraps
			// `setAdapter` in a try.
			return promoteItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Always null, so item click handling has to index `promoteItems` by position itself.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// `balance` is re-parsed for every row, so a balance update shows on the next redraw.
			float ownmoney = Float.valueOf(balance.replace(",", ""));
			RechargeItemHolder holder = null;
			if(convertView==null){
				convertView = View.inflate(CircleAccountActivity.this, R.layout.money_cz_item, null);
				holder = new RechargeItemHolder();
				holder.bindViews(convertView);
				convertView.setTag(holder);
			}else{
				holder=(RechargeItemHolder) convertView.getTag();
			}
			holder.nameView.setPadding(0, 10, 0, 10);
			holder.nameView.setText(promoteItems.get(position).promoteMoney + "元 (" + promoteItems.get(position).targetMoney
					+ "阅币)");
			// The confirm button's look depends only on the first item. With `balance` "5.00" and
			// items of 3 and 10, the button looks enabled, yet the 10 row still shows the
			// insufficient-commission tip.
			if (ownmoney >= promoteItems.get(0).promoteMoney) {
				ok.setBackgroundResource(R.drawable.edit_phone_bind_selector);
			} else {
				ok.setBackgroundResource(R.drawable.circle_recharge_unclickable);
			}
			// Affordable rows clear the tip and show the tick only at `selectedIndex`;
			// unaffordable rows get the insufficient-commission text.
			if (ownmoney >= (promoteItems.get(position).promoteMoney)) {
				holder.tipView.setText(" ");
				if (selectedIndex == position) {
					holder.tipImage.setVisibility(View.VISIBLE);
				} else {
					holder.tipImage.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.tipView.setText("佣金不足");
			}

			return convertView;
		}
	}

}
