/*
 * Shows the VIP membership purchase screen: the user header, a two-column grid of price options, a
 * one-column list of payment methods and a pay button. onCreate registers for pay callbacks,
 * builds the views and shows cached session user data at once, then asks the presenter to load.
 * The presenter answers through showUserInfo, setPayWays and setCurrentOrderItem. Taps on either
 * grid pass the choice to the presenter and move the adapter's checked position, and the pay
 * button asks the presenter to recharge. onRefresh reloads and sets RESULT_OK, and onDestroy
 * removes the registration made in onCreate.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.data.ImageLoader;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.vipmember.VipMemberContract.VipMemberPresenter;
import com.tormelin.mvp.vipmember.VipMemberContract.VipMemberView;
import com.tormelin.mvp.vipmember.VipMemberPresenterImpl;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.ListDataAdapter;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserInfo;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.changdupay.callback.PayCallback;
import com.changdupay.callback.PayRegistry;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jiasoft.novelking.R;

import java.util.List;

public class VipMemberActivity extends BaseMvpActivity implements VipMemberView, PayCallback {

    RoundedImageView avatar;
    TextView nameText;
    TextView messageText;
    TextView payButton;
    View vipIcon;
    // 支付金额栏
    TextView payTipText;
    ExpandableHeightGridView orderGrid;
    private VipMemberActivity.OrderAdapter orderAdapter;
    // 支付方式栏
    ExpandableHeightGridView payWayGrid;
    private VipMemberActivity.PayWayAdapter payWayAdapter;

    View titleView;
    View rootView;
    private View footerView;
    private View dividerView;

    /**
     * Delegates to newPresenter, so a subclass can supply another presenter by overriding that
     * method alone.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_member);
        // 注册支付回调
        PayRegistry.register(this);
        // Views must exist before loadUserInfo writes into avatar and nameText, and before the
        // presenter's load can deliver data into the adapters created here.
        initViews();
        // Session data fills the header immediately. showUserInfo later overwrites it with the
        // presenter's response.
        loadUserInfo();
        ((VipMemberPresenter) getPresenter()).loadData();
    }

    protected VipMemberPresenter newPresenter() {
        return new VipMemberPresenterImpl(this);
    }

    private void initViews() {
        avatar = findViewById(R.id.avatar);
        // Rounds the avatar with a 7.5dp corner radius and a 1dp white border, converted to pixels
        // for the device density.
        avatar.setCornerRadius(AppUtils.dpToPx(7.5f));
        avatar.setBorderWidth(AppUtils.dpToPx(1.0f));
        avatar.setBorderColor(ColorStateList.valueOf(Color.WHITE));

        vipIcon = findViewById(R.id.vip_icon);
        nameText = findViewById(R.id.name);
        messageText = findViewById(R.id.message);

        payTipText = findViewById(R.id.payTip);
        payButton = findViewById(R.id.pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arriving while no presenter is attached are ignored rather than cast on
                // null.
                if (getPresenter() != null) {
                    ((VipMemberPresenter) getPresenter()).recharge();
                }
            }
        });

        orderGrid = findViewById(R.id.orders);
        orderGrid.setTouchable(true);
        orderGrid.setExpanded(true);
        // Two columns lay the price options out in pairs, while the pay-way list below uses one
        // column so it reads as a list.
        orderGrid.setNumColumns(2);
        orderAdapter = new VipMemberActivity.OrderAdapter(this);
        orderGrid.setAdapter(orderAdapter);
        orderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read back from the parent; it is the same orderAdapter set just
                // above.
                VipMemberActivity.OrderAdapter adapter = (VipMemberActivity.OrderAdapter) parent.getAdapter();
                ProtocolData.MoneyItem moneyItem = adapter.getItem(position);
                if (getPresenter() != null && moneyItem != null) {
                    ((VipMemberPresenter) getPresenter()).setCurrentOrderItem(moneyItem);
                }
                // The checked position moves even when the presenter is missing or the item is
                // null, so the highlight always follows the tap.
                orderAdapter.setCheckPosition(position);
            }
        });

        payWayGrid = findViewById(R.id.payway_list);
        payWayGrid.setTouchable(true);
        payWayGrid.setExpanded(true);
        payWayGrid.setNumColumns(1);
        payWayAdapter = new VipMemberActivity.PayWayAdapter(this);
        payWayGrid.setAdapter(payWayAdapter);
        payWayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VipMemberActivity.PayWayAdapter adapter = (VipMemberActivity.PayWayAdapter) parent.getAdapter();
                VipMemberActivity.PayWayItem payWayItem = adapter.getItem(position);
                if (getPresenter() != null && payWayItem != null) {
                    ((VipMemberPresenter) getPresenter()).setCurrentPayWay(payWayItem.typeId);
                }
                payWayAdapter.setCheckPosition(position);
            }
        });
    }

    /**
     * If the session has no user, the header keeps whatever the layout defines until showUserInfo
     * arrives.
     */
    private void loadUserInfo() {
        UserInfo userInfo = SessionManager.getUserInfo();
        if (userInfo != null) {
            ImageLoader.getInstance().pullForImageView(userInfo.getUserImg(), avatar);
            nameText.setText(userInfo.getNickName());
        }
    }

    @Override
    public void showUserInfo(ProtocolData.Response_40071 protocolUserInfo) {
        ImageLoader.getInstance().pullForImageView(protocolUserInfo.headImgUrl, avatar);
        nameText.setText(protocolUserInfo.userName);
        messageText.setText(protocolUserInfo.subTitle);
        vipIcon.setSelected(protocolUserInfo.isVip);
        orderAdapter.replaceItems(protocolUserInfo.listMoney);
        String pay = this.getString(protocolUserInfo.isVip?R.string.recharge_vip_againt : R.string.recharge_vip);
        payButton.setText(pay);
        // Every item with isChoose == 1 overwrites the total, so with several chosen items the
        // last one wins. With none, the previous total text is left as it was.
        for (ProtocolData.MoneyItem item : protocolUserInfo.listMoney) {
            if (item.isChoose == 1) {
                payTipText.setText("总计 ￥" + item.money);
            }
        }
    }

    @Override
    public void setPayWays(List<VipMemberActivity.PayWayItem> payWays) {
        payWayAdapter.replaceItems(payWays);
    }

    @Override
    public void setCurrentOrderItem(ProtocolData.MoneyItem item) {
        payTipText.setText("总计 ￥" + item.money);
    }

    /**
     * Plain value holder: typeId is what the presenter receives, iconRes and label are shown, and
     * selected sets the check image state.
     */
    public static class PayWayItem {
        public int typeId;
        public int iconRes;
        public String label;
        public boolean selected;
    }

    @Override
    public void onPayStatus(int status) {

    }

    @Override
    public void onRefresh() {
        if (getPresenter() != null) {
            ((VipMemberPresenter) getPresenter()).loadData();
        }
        setResult(RESULT_OK);
    }

    private class OrderAdapter extends ListDataAdapter<ProtocolData.MoneyItem> {

        public OrderAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows: a new row is inflated and its holder stored as the view's tag only
            // once, and later calls reuse that tag.
            OrderHolder holder = null;
            if (convertView != null) {
                holder = (OrderHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(VipMemberActivity.this.mContext).inflate(R.layout.vip_center_order_layout, null);
                holder = new OrderHolder(convertView);
                convertView.setTag(holder);
            }
            if (holder != null) {
                // Every row is rebound because a recycled view still shows the previous item's
                // state.
                holder.bind(getItem(position));
            }
            return convertView;
        }

        private class OrderHolder {
            View recommendView;
            TextView leftText;
            TextView midText;
            TextView moneyText;
            View bgView;
            private View itemView;

            public OrderHolder(View itemView) {
                this.itemView = itemView;
                this.recommendView = this.itemView.findViewById(R.id.vip_recommend);
                this.leftText = this.itemView.findViewById(R.id.leftWord);
                this.midText = this.itemView.findViewById(R.id.midWord);
                this.moneyText = this.itemView.findViewById(R.id.money);
                this.bgView = this.itemView.findViewById(R.id.bgItem);

            }

            public void bind(ProtocolData.MoneyItem moneyItem) {
                // The recommend badge shows only when isRecomment == 1. GONE also frees its space.
                recommendView.setVisibility(moneyItem.isRecomment == 1 ? View.VISIBLE : View.GONE);
                // Appends the yuan unit, so 30 is shown as "30元".
                moneyText.setText(moneyItem.money + "元");
                midText.setText(moneyItem.midWord);
                // Empty or null midWord hides the middle line so the card takes no blank space for
                // it.
                if (TextUtils.isEmpty(moneyItem.midWord)) {
                    midText.setVisibility(View.GONE);
                } else {
                    midText.setVisibility(View.VISIBLE);
                }
                leftText.setText(moneyItem.leftWord);
                // The card background's selected state comes from the item's isChoose flag, not
                // from the view.
                bgView.setSelected(moneyItem.isChoose == 1);
            }
        }
    }

    private class PayWayAdapter extends ListDataAdapter<VipMemberActivity.PayWayItem> {

        public PayWayAdapter(Context context) {
            super(context);
        }

        public PayWayAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same tag-based recycling as the order rows, using the pay-way row layout.
            VipMemberActivity.PayWayAdapter.PayWayHolder holder = null;
            if (convertView != null) {
                holder = (VipMemberActivity.PayWayAdapter.PayWayHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(VipMemberActivity.this.mContext).inflate(R.layout.vip_member_pay_way_item_layout, null);
                holder = new VipMemberActivity.PayWayAdapter.PayWayHolder(convertView);
                convertView.setTag(holder);
            }

            if (holder != null) {
                holder.bind(getItem(position));
            }
            // 最后一项的分割线不留左右边距
            if (getCount() - 1 == position) {
                // The last row's divider spans the full width with zero margins.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.lineView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
                // A recycled view that was last before has zero right margin, so it gets its 12dp
                // side margins back. Rows that already have margins are left alone, which avoids a
                // redundant setLayoutParams.
                if (layoutParams.rightMargin == 0) {
                    layoutParams.setMargins(AppUtils.dpToPx(12.0f), 0, AppUtils.dpToPx(12.0f), 0);
                    holder.lineView.setLayoutParams(layoutParams);
                }
            }
            return convertView;
        }

        private class PayWayHolder {
            private View itemView;

            ImageView typeImg;
            ImageView checkImg;
            TextView typeText;
            public View lineView;

            public PayWayHolder(View itemView) {
                this.itemView = itemView;
                this.typeImg = this.itemView.findViewById(R.id.type_img);
                this.checkImg = this.itemView.findViewById(R.id.type_check);
                this.typeText = this.itemView.findViewById(R.id.type_text);
                this.lineView = this.itemView.findViewById(R.id.line);
            }

            public void bind(VipMemberActivity.PayWayItem payWayItem) {
                // Icon, label and check state all come straight from the item.
                typeImg.setImageResource(payWayItem.iconRes);
                typeText.setText(payWayItem.label);
                checkImg.setSelected(payWayItem.selected);
            }
        }
    }

    /**
     * Opens the VIP member page, for a result when started from an activity.
     *
     * @param context
     * @param code request code
     */
    public static void start(Context context, int code) {
        // From an activity the request code is passed through so its onActivityResult receives the
        // result. Any other context cannot start for a result; it needs FLAG_ACTIVITY_NEW_TASK,
        // and the code is ignored.
        Intent intent = new Intent(context, VipMemberActivity.class);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, code);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the registry stops calling this instance once it is
        // destroyed, matching the register call in onCreate.
        PayRegistry.unregister(this);
        super.onDestroy();
    }
}
