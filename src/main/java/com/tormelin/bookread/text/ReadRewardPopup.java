/*
 * Popup for sending a gift to a book; while it is open it dims the host activity's window, and its
 * dismiss listener restores the saved alpha. The constructor inflates the layout, binds the views
 * through RewardViewHolder, and requests the gift list (code 40018) into a grid. The holder keeps
 * the chosen amount and the known balance. Its refreshTotal turns the selected gift and amount
 * into a cost, and shows the charge view when that cost exceeds a known balance. The send view
 * posts the selected gift and amount as a 40019 request; both requests go through the one
 * DataPullTask held here.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.BookGiftInfo;
import com.tormelin.netprotocol.ProtocolData.Response_40006;
import com.tormelin.netprotocol.ProtocolData.Response_40018;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.jiasoft.novelking.R;

public class ReadRewardPopup extends PopupWindow implements OnClickListener {
    public String bookId;
    Context context;
    /**
     * Host window alpha saved before dimming so onDismiss can put it back; it stays 0 when the
     * context is not an Activity, and then nothing is dimmed or restored.
     */
    float originalAlpha;
    IDrawablePullover imagePuller;
    private DataPullTask netRequest;
    private RewardViewHolder views;

    public ReadRewardPopup(Context context, String bookId) {
        super(context);
        setFocusable(true);
        this.bookId = bookId;
        this.context = context;
        netRequest = new DataPullTask();
        imagePuller = DrawablePullerFactory.create();

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.read_reward_layout, null);

        setContentView(layout);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.Recharge_popupwindow);
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it on older Android versions, and setOutsideTouchable below relies on that.
        setBackgroundDrawable(new BitmapDrawable());

        setOutsideTouchable(true);
        // Needing the input method and resizing let the custom amount EditText bring up the
        // keyboard with the popup resized above it rather than covered.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Dimming applies only to an Activity context; for example an alpha of 1.0 is saved and
        // the window drops to 0.5 until dismissal.
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
            originalAlpha = windowParams.alpha;
            windowParams.alpha = 0.5f;
            activity.getWindow().setAttributes(windowParams);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
                    windowParams.alpha = originalAlpha;
                    activity.getWindow().setAttributes(windowParams);
                }
            }
        });

        {
            views = new RewardViewHolder();
            views.bindViews(layout);
            views.rootView.setOnClickListener(this);
            views.mainLayout.setOnClickListener(this);
            views.sendView.setOnClickListener(this);

            // The adapter is attached only after bindViews has run, so anything bindViews triggers
            // sees adapter as null.
            views.adapter = new GiftAdapter(context, imagePuller);
            views.giftGrid.setAdapter(views.adapter);

            views.rootView.setOnClickListener(this);
            views.mainLayout.setOnClickListener(this);
            views.sendView.setOnClickListener(this);
            views.chargeView.setOnClickListener(this);

            // The loading view is shown and the grid hidden until GiftListCallback receives the
            // gift list.
            loadGiftInfo(views, netRequest);
        }
    }

    private void sendGift(DataPullTask netRequest, String bookId, int giftId, int giftCount, String msg) {
        NetWriter netWriter = new NetWriter();

        netWriter.append("BookId", bookId);
        netWriter.append("GiftId", giftId);
        netWriter.append("Num", giftCount);
        netWriter.append("Msg", msg);

        String payUrl = netWriter.url(40019);

        try {
            netRequest.pull(DataPullTask.PullType.ACT, 40019, payUrl.toString(), Response_40006.class, null, null,
                    new SendGiftCallback(this), true);
        } catch (Exception e) {
        }
    }

    private void loadGiftInfo(RewardViewHolder views, DataPullTask netRequest) {
        // Visibility is set before the request is issued, so a callback arriving at any time finds
        // the loading state already in place.
        views.loadingView.setVisibility(View.VISIBLE);
        views.giftGrid.setVisibility(View.GONE);

        GiftListCallback callback = new GiftListCallback(this, views);

        // No extra parameters are passed for the gift list, unlike the send request, which carries
        // book, gift, count and message.
        String url = MetaDetailHelper.getUrl(40018, null);

        netRequest.pull(DataPullTask.PullType.ACT, 40018, url, Response_40018.class, null, null, callback, true);
    }

    /**
     * Clicks on root dismiss the popup. mainLayout matches no case; because it is clickable, it
     * consumes taps that would otherwise reach an enclosing root and close the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                dismiss();
                break;
            case R.id.charge:
                // Recharge is opened only from an Activity context; otherwise the click does
                // nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActionDispatcher.from(activity).openRecharge();
                }
                break;
            case R.id.send:
                // When getGift yields null for the selected position nothing is sent; otherwise
                // the count is the holder's multiplier and the message is the gift's own msg.
                int position = views.adapter.getSelectedPosition();
                BookGiftInfo item = views.adapter.getGift(position);

                if (item != null) {
                    int ticketCount = views.multiplier;
                    sendGift(netRequest, bookId, item.id, ticketCount, item.msg);
                }
                break;
        }
    }

    /**
     * Holds the popup's views together with the selection state that refreshTotal reads:
     * multiplier, balanceLimit and the adapter.
     */
    static class RewardViewHolder {
        GridView giftGrid;

        TextView give10Button;
        TextView give1Button;
        TextView give5Button;

        EditText randomEdit;
        TextView needText;
        TextView balanceText;
        View sendView;
        View loadingView;
        View chargeView;
        TextView[] amountButtons;
        View mainLayout;
        View rootView;

        /**
         * Number of gifts to send; it multiplies the per-gift cost in refreshTotal and is sent as
         * Num.
         */
        int multiplier = 0;
        /**
         * -1 means the balance is unknown, which keeps the charge view hidden whatever the total;
         * setBalanceLimit replaces it.
         */
        int balanceLimit = -1;
        GiftAdapter adapter;
        /**
         * Amounts in the same order as amountButtons (1, 5, 10), so index i of one matches index i
         * of the other.
         */
        int[] amountOptions = new int[]{1, 5, 10};
        private RewardViewHolder() {
        }

        public void bindViews(View rootView) {
            giftGrid = (GridView) rootView.findViewById(R.id.gv_gifts);

            give10Button = (TextView) rootView.findViewById(R.id.read_reward_give10);
            give1Button = (TextView) rootView.findViewById(R.id.read_reward_give1);
            give5Button = (TextView) rootView.findViewById(R.id.read_reward_give5);

            randomEdit = (EditText) rootView.findViewById(R.id.read_reward_give_random);
            needText = (TextView) rootView.findViewById(R.id.read_reward_need);
            balanceText = (TextView) rootView.findViewById(R.id.read_reward_balance);
            sendView = rootView.findViewById(R.id.send);
            loadingView = rootView.findViewById(R.id.loading);
            chargeView = rootView.findViewById(R.id.charge);

            amountButtons = new TextView[]{give1Button, give5Button, give10Button};

            this.rootView = rootView.findViewById(R.id.root);
            this.mainLayout = rootView.findViewById(R.id.ll_main);

            {
                giftGrid.setOnItemClickListener(new GiftItemClickListener(this));
            }

            {
                OnClickListener listener = new AmountClickListener(this);
                for (int i = 0; i < amountButtons.length; i++) {
                    amountButtons[i].setOnClickListener(listener);
                }
            }

            // textWatcher is a field initializer, so it is already built when bindViews runs even
            // though it is declared further down.
            randomEdit.addTextChangedListener(textWatcher);
            randomEdit.setOnFocusChangeListener(new AmountFocusListener(this));

            // Simulates a click on the first amount button, the 1 button, so the popup opens with
            // it chosen through the same listener a user tap would use.
            amountButtons[0].performClick();
        }

        /**
         * Only stores and shows the balance; refreshTotal must run afterwards for the charge view
         * to reflect it.
         */
        public void setBalanceLimit(int balance) {
            this.balanceLimit = balance;
            balanceText.setText(String.valueOf(balanceLimit));
        }

        public void clearSelection() {
            for (int i = 0; i < amountButtons.length; i++) {
                amountButtons[i].setSelected(false);
            }
        }


        TextWatcher textWatcher = new AmountTextWatcher(this);

        final void refreshTotal() {
            // adapter is still null while bindViews runs, so calls made then return without
            // touching the views.
            if (adapter != null) {
                int index = adapter.getSelectedPosition();
                BookGiftInfo info = adapter.getGift(index);
                int total = 0;
                if (info == null) {
                    total = 0;
                } else {
                    // Integer arithmetic runs left to right. Coin 100, discount 8 and multiplier 5
                    // give 100*8=800, /10=80, *5=400. Coin 15 with discount 7 gives 105/10=10 per
                    // gift, with the fraction dropped.
                    total = info.coin * info.discount / 10 * multiplier;
                }
                needText.setText(String.valueOf(total));
                // With balance 300 and total 400 the charge view shows; with balance -1 it stays
                // hidden.
                chargeView.setVisibility(balanceLimit > -1 && total > balanceLimit ? View.VISIBLE
                        : View.GONE);
            }
        }
    }
}
