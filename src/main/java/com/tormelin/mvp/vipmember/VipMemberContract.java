/*
 * Pairs the VIP page's screen with its presenter. The screen calls loadData, then reports the
 * user's choice of offer, choice of pay way and pay tap. The presenter answers by filling the
 * screen through VipMemberView.
 */
package com.tormelin.mvp.vipmember;

import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

/**
 * The VIP member page: the user with the VIP offers, the ways to pay, and paying for the chosen
 * offer.
 */
public interface VipMemberContract {

    interface VipMemberView {
        /** Shows the user, whether a VIP, and the offers. */
        void showUserInfo(ProtocolData.Response_40071 userInfo);

        /**
         * Receives the presenter's own list, whose selected flags the presenter later changes in
         * place.
         */
        void setPayWays(List<VipMemberActivity.PayWayItem> payWays);

        /** Shows the chosen offer's price as the total. */
        void setCurrentOrderItem(ProtocolData.MoneyItem item);
    }

    interface VipMemberPresenter extends MvpPresenter {
        /** Loads the user and the offers from the server. */
        void loadData();

        void setCurrentOrderItem(ProtocolData.MoneyItem item);

        /** The pay way by its type id. */
        void setCurrentPayWay(int typeId);

        /** Pays for the chosen offer in the chosen way. */
        void recharge();
    }
}
