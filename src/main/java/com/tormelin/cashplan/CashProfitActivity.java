/*
 * Shows the user's cash balance, a hint text, a task list, a row of ranking entries and a fixed
 * row of four charge icons. onCreate binds views through ProfitViewHolder, builds the charge icons
 * from local data and then requests protocol 50040 through DataPullTask. ProfitDataCallback
 * receives the autoClose flag, and bindResponse fills the balance, task and ranking views from a
 * Response_50040. After a successful phone-binding round trip started by openPhoneBinding, the
 * data is requested again without the waiting dialog. Each list is rebuilt by clearing its
 * container and adding one adapter view per item.
 */
package com.tormelin.cashplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.cashplan.adapter.ChargeAdapter;
import com.tormelin.cashplan.adapter.MissionAdapter;
import com.tormelin.cashplan.adapter.ProfitAdapter;
import com.tormelin.circle.CircleCachHistoryActivity;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserInfo;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;

public class CashProfitActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code for the binding screen. onActivityResult reloads the profit data only for this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_BINDING = 11100;
    List<ProfitEntry> profitItems;
    ProfitViewHolder viewHolder;
    /**
     * Holds the last response passed to bindResponse and stays null until the first bind.
     */
    ProtocolData.Response_50040 response;
    DataPullTask dataLoader;

    private IDrawablePullover imagePuller;
    /**
     * Dismissed and cleared in onDestroy so no dialog stays attached to a finished activity.
     */
    WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cash_profit);
        viewHolder = new ProfitViewHolder(getWindow().getDecorView());
        imagePuller = DrawablePullerFactory.create();
        dataLoader = new DataPullTask();
        // 初始化视图
        viewHolder.backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector_new);
        viewHolder.titleLabel.setText(R.string.cash_plan);
        viewHolder.titleLabel.setTextColor(0xffffff);
        viewHolder.titleLabel.setVisibility(View.VISIBLE);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.rightLabel.setOnClickListener(this);
        viewHolder.rightLabel.setText(R.string.cash_detail);
        viewHolder.moreRankButton.setOnClickListener(this);
        observeScroll();
        // 填充充值美刀的图标
        viewHolder.chargeAdapter = new ChargeAdapter(this, new ChargeItemListener(this));
        profitItems = new ArrayList<CashProfitActivity.ProfitEntry>();
        populateChargeItems(profitItems);
        viewHolder.chargeAdapter.replaceItems(profitItems);
        // Clearing first keeps the row from holding leftover children before the icons are added.
        viewHolder.chargeIconList.removeAllViews();
        int count = viewHolder.chargeAdapter.getCount();
        // Width 0 with weight 1 makes each icon take an equal share of the row. With four entries,
        // each one gets a quarter of the width. The same params object is reused for every child.
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // getView is called with convertView null, so each icon gets a newly inflated view.
        for (int i = 0; i < count; i++) {
            viewHolder.chargeIconList.addView(
                    viewHolder.chargeAdapter.getView(i, null, null),
                    layoutParams);
        }

        // The one-argument overload passes autoClose false, so the first load shows the waiting
        // dialog.
        loadProfitData(dataLoader);
    }

    private void observeScroll() {
        ViewTreeObserver vto = viewHolder.topBar.getViewTreeObserver();
        // The scroll listener is registered on the top bar's ViewTreeObserver. It receives the
        // activity, which exposes getScrollPanel for reading the scroll position.
        vto.addOnScrollChangedListener(new ProfitScrollListener(this));
    }

    final View getScrollPanel() {
        return viewHolder.scrollPanel;
    }

    /**
     * Adds four entries in a fixed order: coin, flow, tel, cash check. Only iconRes and label are
     * set, so detail stays null and rank stays 0.
     */
    private void populateChargeItems(List<ProfitEntry> profitItems) {
        ProfitEntry item = new ProfitEntry();
        item.iconRes = R.drawable.charge_coin;
        item.label = getResources().getString(R.string.charge_coin);
        profitItems.add(item);
        item = new ProfitEntry();
        item.iconRes = R.drawable.charge_flow;
        item.label = getResources().getString(R.string.charge_flow);
        profitItems.add(item);
        item = new ProfitEntry();
        item.iconRes = R.drawable.charge_tel;
        item.label = getResources().getString(R.string.charge_tel);
        profitItems.add(item);
        item = new ProfitEntry();
        item.iconRes = R.drawable.charge_cash_check;
        item.label = getResources().getString(R.string.charge_cash_check);
        profitItems.add(item);
    }

    private void loadProfitData(DataPullTask lodader) {
        loadProfitData(lodader, false);
    }

    /**
     * When autoClose is false, the waiting dialog is shown before the request. When it is true, as
     * in the reload after phone binding, no dialog is shown. In both cases the flag is passed on
     * to the callback.
     */
    private void loadProfitData(DataPullTask lodader, boolean autoClose) {
        if (!autoClose) showWaiting(0);
        ProfitDataCallback callback = new ProfitDataCallback(this, autoClose);
        // The URL comes from MetaDetailHelper for protocol 50040 with no extra parameters, and the
        // same id is passed to pull together with the Response_50040 class to parse into.
        String url = MetaDetailHelper.getUrl(50040, null);
        lodader.pull(DataPullTask.PullType.ACT, 50040, url, ProtocolData.Response_50040.class, null, null, callback, true);
    }

    /**
     * Package-private so helpers in this package can bind data. Both the mission list and the rank
     * row are cleared before they are refilled, so binding again, as after the post-binding
     * reload, replaces rows instead of adding duplicates.
     */
    void bindResponse(ProfitViewHolder viewHolder, ProtocolData.Response_50040 response) {
        this.response = response;
        viewHolder.balanceLabel.setText(String.valueOf(response.balance));
        viewHolder.hintLabel.setText(response.desc);
        viewHolder.taskAdapter.replaceItems(response.tasks);
	    viewHolder.missionList.removeAllViews();
        int count = viewHolder.taskAdapter.getCount();
        for (int i = 0; i < count; i++)
        	viewHolder.missionList.addView(viewHolder.taskAdapter.getView(i, null, null));
        viewHolder.profitAdapter.replaceItems(response.profits);
        viewHolder.rankList.removeAllViews();
        count = viewHolder.profitAdapter.getCount();
        // Width 0 with weight 1 gives every rank entry the same width. For example, three profits
        // each get a third of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        for (int i = 0; i < count; i++) {
            viewHolder.rankList.addView(
                    viewHolder.profitAdapter.getView(i, null, null), lp);
        }
    }

    public ProfitViewHolder getViewHolder() {
        return this.viewHolder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                this.finish();
                break;
            case R.id.more_rank:
                startActivity(new Intent(this, CashProfitRankActivity.class));
                break;
            case R.id.right_view:
                startActivity(new Intent(this, CircleCachHistoryActivity.class));
                break;
        }
    }

    /**
     * Built once in onCreate. The adapters it creates are the ones bindResponse fills.
     */
    static class ProfitViewHolder {
        private ViewGroup rootView;
        TextView titleLabel;
        TextView nameLabel;
        View topBar;
        MissionAdapter taskAdapter;
        public ProfitAdapter profitAdapter;

        public ProfitViewHolder(View rootView) {
            Context context = rootView.getContext();
            this.rootView = (ViewGroup) rootView;
            topBar = rootView.findViewById(R.id.topBarBg);
            nameLabel = (TextView) rootView.findViewById(R.id.name_label);
            this.backButton = (TextView) rootView.findViewById(R.id.common_back);
            this.titleLabel = (TextView) rootView.findViewById(R.id.topBarTitle);
            this.rightLabel = (TextView) rootView.findViewById(R.id.right_view);
            scrollPanel = (ScrollView) rootView.findViewById(R.id.scrollPanel);
            // 填充任务列表
            missionList = (LinearLayoutCompat) rootView.findViewById(R.id.missionList);
            missionList.setOrientation(LinearLayout.VERTICAL);
            missionList.setDividerDrawable(context
                    .getResources()
                    .getDrawable(
                    		R.drawable.line_row_new_style_repeat));
            // Dividers are drawn above the first task, between tasks and below the last task.
            missionList.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING
                    | LinearLayout.SHOW_DIVIDER_MIDDLE
                    | LinearLayout.SHOW_DIVIDER_END);
            balanceLabel = (TextView) rootView.findViewById(R.id.balance);
            hintLabel = (TextView) rootView.findViewById(R.id.hint);
            chargeIconList = (LinearLayoutCompat) rootView.findViewById(R.id.chargeIconList);
            moreRankButton = rootView.findViewById(R.id.more_rank);
            rankList = (LinearLayout) rootView.findViewById(R.id.rank_list);
            taskAdapter = new MissionAdapter(context);
            profitAdapter = new ProfitAdapter(context);
        }

        private ScrollView scrollPanel;
        private TextView backButton;
        private TextView rightLabel;
        private LinearLayoutCompat missionList;
        private TextView balanceLabel;
        private TextView hintLabel;
        private LinearLayoutCompat chargeIconList;
        private View moreRankButton;
        LinearLayout rankList;
        private ChargeAdapter chargeAdapter;
    }

    /**
     * Plain data holder for the charge icons. populateChargeItems sets only label and iconRes.
     */
    public static class ProfitEntry {
        public String label;
        public int iconRes;
        public String detail;
        public int rank;
    }

    @Override
    protected void onDestroy() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Public so other classes can start phone binding. The "from" flag is always sent, while phone
     * and account are added only when a session user exists. The result comes back with
     * REQUEST_CODE_BINDING.
     */
    public void openPhoneBinding() {
        UserInfo userInfo = SessionManager.getUserInfo();
        Intent intent = new Intent(this,
                PhoneBindingActivity.class);
        intent.putExtra("from", true);
        if (userInfo != null) {
            intent.putExtra("phone", userInfo.getPhone());
            intent.putExtra("account", userInfo.getAccount());
        }
        startActivityForResult(intent, REQUEST_CODE_BINDING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, and any other request code, is ignored.
        switch(resultCode){
        case RESULT_OK:
            switch (requestCode) {
                case REQUEST_CODE_BINDING:
                    loadProfitData(dataLoader, true);
                    break;
            }
            break;
        }

    }
    
}
