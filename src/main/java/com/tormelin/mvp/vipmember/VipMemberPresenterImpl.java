/*
 * Drives the VIP page. loadData fetches the page answer, keeps its offers and the one the server
 * marks as chosen, and fills the view. The view then reports choices through setCurrentOrderItem
 * and setCurrentPayWay, and recharge hands the chosen price and pay type to PayRegistry. After
 * detach the view reference is gone, so answers the pull task delivers later are dropped.
 */
package com.tormelin.mvp.vipmember;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.changdupay.callback.PayRegistry;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the VIP page (action 40071: the user and the offers) and pays for the chosen offer through
 * the pay SDK, which tells the result to the registered pay callbacks.
 */
public class VipMemberPresenterImpl implements VipMemberContract.VipMemberPresenter {

    public static final int ACTION_VIP_MEMBER = 40071;
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    /**
     * Null after detach; both pull callbacks check it before touching the screen.
     */
    private VipMemberContract.VipMemberView view;
    private final DataPullTask task = new DataPullTask();
    /**
     * Built once in the constructor and handed to the view on every load, so the view and
     * setCurrentPayWay share the same item objects.
     */
    private final List<VipMemberActivity.PayWayItem> payWays = new ArrayList<VipMemberActivity.PayWayItem>();
    private List<ProtocolData.MoneyItem> offers;
    private ProtocolData.MoneyItem currentItem;
    /**
     * Field initializers run before the constructor body, so this is already set when payWay marks
     * the initially selected item.
     */
    private int currentPayWay = PAY_TYPE_ALIPAY;

    public VipMemberPresenterImpl(VipMemberContract.VipMemberView view) {
        this.view = view;
        payWays.add(payWay(PAY_TYPE_ALIPAY, R.drawable.pay_alipay, R.string.pay_way_alipay));
        payWays.add(payWay(PAY_TYPE_WECHAT, R.drawable.pay_wechat, R.string.pay_way_wechat));
    }

    private VipMemberActivity.PayWayItem payWay(int typeId, int iconRes, int labelRes) {
        VipMemberActivity.PayWayItem item = new VipMemberActivity.PayWayItem();
        item.typeId = typeId;
        item.iconRes = iconRes;
        item.label = ApplicationInit.appContext.getString(labelRes);
        // Only the item whose type equals currentPayWay starts selected, which is the Alipay one
        // at construction.
        item.selected = typeId == currentPayWay;
        return item;
    }

    @Override
    public void loadData() {
        task.pull(DataPullTask.PullType.ACT, ACTION_VIP_MEMBER, new NetWriter().url(ACTION_VIP_MEMBER),
                ProtocolData.Response_40071.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        ProtocolData.Response_40071 data = (ProtocolData.Response_40071) result;
                        if (view == null) {
                            return;
                        }
                        if (data.resultState != 10000) {
                            ToastUtil.show(data.errMsg);
                            return;
                        }
                        offers = data.listMoney;
                        currentItem = null;
                        // The last offer with isChoose == 1 wins: flags 0, 1, 1 make the third
                        // offer current. With no flag set, currentItem stays null and recharge
                        // asks the user to choose.
                        for (ProtocolData.MoneyItem item : offers) {
                            if (item.isChoose == 1) {
                                currentItem = item;
                            }
                        }
                        view.showUserInfo(data);
                        view.setPayWays(payWays);
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        if (view != null) {
                            ToastUtil.show(R.string.vip_load_failed);
                        }
                    }
                }, false);
    }

    @Override
    public void setCurrentOrderItem(ProtocolData.MoneyItem item) {
        currentItem = item;
        // Compares by reference, so only the identical object gets 1. An item from outside offers
        // leaves every flag at 0 but still becomes current. This needs a prior successful load,
        // since it walks offers.
        for (ProtocolData.MoneyItem offer : offers) {
            offer.isChoose = offer == item ? 1 : 0;
        }
        view.setCurrentOrderItem(item);
    }

    @Override
    public void setCurrentPayWay(int typeId) {
        currentPayWay = typeId;
        // An unknown type id selects no item but is still the type later passed to pay.
        for (VipMemberActivity.PayWayItem way : payWays) {
            way.selected = way.typeId == typeId;
        }
    }

    @Override
    public void recharge() {
        if (currentItem == null) {
            ToastUtil.show(R.string.vip_choose_offer);
            return;
        }
        PayRegistry.pay(currentPayWay, currentItem.money);
    }

    @Override
    public void detach() {
        // Cleared first so that a pull finishing late finds no view; the task is released after
        // that.
        view = null;
        task.release();
    }
}
