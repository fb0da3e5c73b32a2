/*
 * Shows the user's commission usage log in a list. `onCreate` starts a `DataPullTask` request
 * whose `UsedLogListener` receives a `PromoteUsedLogResponse`. `initViews` binds the list and its
 * empty view. `HistoryAdapter` renders `usedLogItems` row by row through a view holder.
 */
package com.tormelin.circle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

public class CircleCachHistoryActivity extends BaseActivity implements View.OnClickListener {

	ListView listView;
	/**
	 * Filled from the pull response; it must be non-null before `HistoryAdapter` is attached,
	 * because `getCount` and `getView` read it directly.
	 */
	public ArrayList<ProtocolData.PromoteUsedLogItem> usedLogItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cach_history);
		// The request is started before `initViews` binds `listView`.
		loadHistory();
		initViews();
	}

	private void loadHistory() {
		final NetWriter writer = new NetWriter();
		String url = writer.url(50031);
		DataPullTask task = new DataPullTask();
		task.pull(DataPullTask.PullType.ACT, 7001, url,
				ProtocolData.PromoteUsedLogResponse.class, null, null, new UsedLogListener(this), true);
	}

	private void initViews() {

		((TextView) findViewById(R.id.name_label)).setText(R.string.reader_circle_cach_detail);
		View back_btn = findViewById(R.id.common_back);
		back_btn.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		back_btn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		// `AdapterView` shows the empty view while no adapter is set or the adapter reports no
		// items, so the empty layout appears until log rows exist.
		listView.setEmptyView(findViewById(R.id.empty));

	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Throws if `usedLogItems` is still null when the list asks for its count.
			return usedLogItems.size();
		}

		@Override
		public Object getItem(int position) {
			return usedLogItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProtocolData.PromoteUsedLogItem item = usedLogItems.get(position);
			HistoryViewHolder viewholder = null;
			if(convertView==null){
				convertView = View.inflate(CircleCachHistoryActivity.this, R.layout.cach_item, null);
				viewholder = new HistoryViewHolder(convertView);
				convertView.setTag(viewholder);
			}else{
				viewholder=(HistoryViewHolder)convertView.getTag();
			}
			
			viewholder.actionView.setText(item.desc);
			viewholder.dateView.setText(item.time);
			// The amount is shown as a deduction: a `usedMoney` of "20" is rendered as "-￥ 20元".
			viewholder.moneyView.setText("-￥ " + item.usedMoney + "元");

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the three text views of one row, stored via `setTag` so recycled rows skip
	 * `findViewById`.
	 */
	private class HistoryViewHolder {
		TextView actionView;
		TextView dateView;
		TextView moneyView;

		public HistoryViewHolder(View parent) {
			actionView = (TextView) parent.findViewById(R.id.action);
			dateView = (TextView) parent.findViewById(R.id.date);
			moneyView = (TextView) parent.findViewById(R.id.money);
		}
	}
}
