/*
 * Hosts the home screen as an activity group. Tab pages run as child activities inside
 * child_container, the tab bar switches between them, and a sliding side menu shows the user's
 * account. onCreate wires the views and listeners. onResume pulls user info (50001) and quick
 * topics (50002) through one shared DataPullTask, and the package-private update methods take the
 * pulled responses to fill the menu. A Timer drives the gift-coin count through mainHandler.
 * sliderState and the suspending view track whether the sign-in offer or a banner floats over the
 * page.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.widget.sliding.SlidingPaneLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.update.UpdateManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.ui.ViewUtil;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserInfo;
import com.tormelin.zone.style.StyleActivity;
import com.jiasoft.novelking.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The home screen: the pages of the tabs (bookshelf, book store, discover, and an ad) above the
 * tab bar, a side menu with the user's account under them, and a floating view that offers the
 * daily sign-in or an activity banner.
 */
public class Changdu extends AbstractActivityGroup {

    /**
     * The same id goes to NetWriter.url to build the request address and to DataPullTask.pull to
     * tag the request.
     */
    public static final int ACTION_USER_INFO = 50001;
    public static final int ACTION_TOPIC_QUICK = 50002;
    public static final int ACTION_SIGN_IN = 50003;

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so a
     * newer home created before the old one is destroyed is not wiped out. Readers must handle
     * null.
     */
    public static Changdu sInstance;

    public TabGroup tabGroup;
    SharedPreferences prefs;
    /** Takes the ad tab's message 0 (arg1: click, arg2: animate) to go back to the tab shown before. */
    Handler pauseHandler;
    /** Counts the gift coins up (HomeMessageHandler). */
    Handler mainHandler;
    /** The tab being opened, set before the switch. */
    int pendingTab;
    /** A store page that the store tab opens on its next tap ("BOOK_SHOP" for the store home). */
    boolean storeUrlPending;
    String storeUrl;
    /** Set while the shelf guide covers the home: the shelf's layout is finished when it is done. */
    boolean hasStatusBar;
    /** Set when the side menu has news (unread messages); opening the menu clears it. */
    boolean slidingFlag;
    boolean userLoggedIn;
    Bitmap avatarBitmap;
    View suspendLayout;
    View suspendingView;
    /** 0 undecided, 1 an ad is shown, 2 the floating view is to be shown, 3 it is shown. */
    int sliderState;
    TextView giftCoinText;
    int coinAnimTarget;
    Timer coinTimer;

    private ViewGroup childContainer;
    private SlidingPaneLayout slidingPane;
    private int shownTab;
    private int unreadMessages;
    /**
     * One task carries every pull of this screen and is released in onDestroy.
     */
    private final DataPullTask dataPullTask = new DataPullTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        // The skin is set up before setContentView and initTabs, because initTabs takes its tab
        // drawables and colours from SkinManager.getInstance.
        SkinManager.init(this);
        SkinManager.fetchSkin(this);
        setContentView(R.layout.home);
        prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // An existing value is never overwritten here: true is written only when the key is
        // absent, and markFirstRun later turns it false.
        if (!prefs.contains("is_first_in")) {
            prefs.edit().putBoolean("is_first_in", true).apply();
        }
        mainHandler = new HomeMessageHandler(this);
        // Message 0 reselects shownTab, the tab last recorded by setSlidingByTab. An arg1 or arg2
        // of exactly 1 becomes true for the matching flag of setSelectedTabIndex; any other value
        // means false.
        pauseHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    tabGroup.setSelectedTabIndex(shownTab, msg.arg1 == 1, msg.arg2 == 1);
                }
            }
        };
        childContainer = (ViewGroup) findViewById(R.id.child_container);
        slidingPane = (SlidingPaneLayout) findViewById(R.id.sliding_layout);
        slidingPane.setPanelSlideListener(new SlidingMenuListener(this));
        suspendLayout = findViewById(R.id.suspend_layout);
        suspendingView = findViewById(R.id.suspending_view);
        suspendingView.setOnClickListener(new HomeBannerClickListener(this));
        giftCoinText = (TextView) findViewById(R.id.gift_coin);
        HomeMenuClickListener menuClick = new HomeMenuClickListener(this);
        // All account controls of the side menu share one listener. Each id must exist in
        // R.layout.home, or findViewById returns null and setOnClickListener throws.
        for (int id : new int[] {R.id.avatar, R.id.name, R.id.tv_name_tip, R.id.iv_phone_bind, R.id.changdu_coin,
                R.id.changdu_coin_textview, R.id.recharge_button, R.id.recharge_tx, R.id.rl_charge_area,
                R.id.gift_coin, R.id.sign_button, R.id.sign_tx, R.id.rl_sign_area, R.id.fans_count}) {
            findViewById(id).setOnClickListener(menuClick);
        }
        // The tabs and their listeners exist before the guide starts and before tab 0 is selected
        // below.
        initTabs();
        GuideManager.setGuideListener(new GuideCompleteListener(this));
        // Read before showGuide so it tells whether the shelf guide still had to be shown when the
        // home opened.
        hasStatusBar = !GuideManager.isGuideDone(GuideManager.GuideType.shelf);
        GuideManager.showGuide(this, GuideManager.GuideType.shelf);
        tabGroup.setSelectedTabIndex(0, false);
        new UpdateManager(this, false).checkUpdate();
    }

    private void initTabs() {
        SkinManager skin = SkinManager.getInstance();
        tabGroup = (TabGroup) findViewById(R.id.tab_group);
        // This order fixes the tab indices used elsewhere: 0 shelf, 1 store, 2 discover, 3 ad.
        tabGroup.setTabs(new TabGroup.TabItem(getString(R.string.tab_shelf), skin.getDrawable("tab_shelf_selector")),
                new TabGroup.TabItem(getString(R.string.tab_store), skin.getDrawable("tab_store_selector")),
                new TabGroup.TabItem(getString(R.string.tab_find), skin.getDrawable("tab_find_selector")),
                new TabGroup.TabItem(getString(R.string.tab_ad), skin.getDrawable("tab_ad_selector")));
        tabGroup.setTabTitleColorStateList(skin.getColorStateList("tab_text_selector"));
        // The discover tab (index 2) carries a red point until find_tab_red is stored false; a
        // missing key counts as true.
        if (prefs.getBoolean("find_tab_red", true)) {
            tabGroup.setTabRedPoint(2, true, skin.getDrawable("tab_find_red_selector"));
        }
        tabGroup.setOnTabChangeListener(new HomeTabChangeListener(this));
        tabGroup.setClickAgainListener(new HomeTabSelectListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both pulls repeat on every resume, so the side menu refreshes each time the home returns
        // to the front.
        pullUserInfo();
        dataPullTask.pull(DataPullTask.PullType.ACT, ACTION_TOPIC_QUICK, new NetWriter().url(ACTION_TOPIC_QUICK),
                ProtocolData.TopicQuickResponse.class, null, null, new TopicQuickPullListener(this), false);
    }

    @Override
    protected void onDestroy() {
        dataPullTask.release();
        // The timer must be cancelled, because its task keeps posting message 1 to mainHandler
        // every 20 ms until then.
        if (coinTimer != null) {
            coinTimer.cancel();
        }
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected ViewGroup getChildContainer() {
        return childContainer;
    }

    private void pullUserInfo() {
        dataPullTask.pull(DataPullTask.PullType.ACT, ACTION_USER_INFO, new NetWriter().url(ACTION_USER_INFO),
                ProtocolData.GetUserInfoResponse.class, null, null, new UserInfoPullListener(this), false);
    }

    /** Shows or hides the tab bar of the home that holds the activity. */
    public static void setTabVisibility(Activity activity, int visibility) {
        // Only activities running as children of this group have it as parent; any other activity,
        // or null, is ignored.
        if (activity != null && activity.getParent() instanceof Changdu) {
            ((Changdu) activity.getParent()).setTabVisible(visibility == View.VISIBLE);
        }
    }

    public void setTabVisible(boolean visible) {
        tabGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The side menu slides open on the shelf tab only. */
    public void setSlidingByTab(int tab) {
        shownTab = tab;
        // Only index 0, the shelf, enables sliding; the recorded tab is the one pauseHandler
        // returns to.
        slidingPane.setSlidingEnable(tab == 0);
    }

    /**
     * Opens the book store in the store tab: its home ("BOOK_SHOP" or no page named), or the store
     * page that storeUrl names, once.
     */
    public void openBookStore() {
        // Only a pending url other than "BOOK_SHOP" opens StyleActivity; a null url, "BOOK_SHOP"
        // or no pending page opens BookStoreActivity. Both branches clear storeUrlPending, so
        // later taps show the store home.
        if (storeUrlPending && storeUrl != null && !storeUrl.equals("BOOK_SHOP")) {
            storeUrlPending = false;
            Bundle b = new Bundle();
            b.putString(StyleActivity.KEY_VISIT_URL, storeUrl);
            startChildActivity(StyleActivity.class, b, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        } else {
            storeUrlPending = false;
            startChildActivity(BookStoreActivity.class, null,
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    /** Signs in for the day; the user's info is pulled again once the server took it. */
    public void doSignIn() {
        // Only a resultState of 10000 triggers the new user-info pull that refreshes the side
        // menu.
        dataPullTask.pull(DataPullTask.PullType.ACT, ACTION_SIGN_IN, new NetWriter().url(ACTION_SIGN_IN),
                ProtocolData.BaseResponse.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        if (((ProtocolData.BaseResponse) result).resultState == 10000) {
                            pullUserInfo();
                        }
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                    }
                }, false);
    }

    /** The url without its query. */
    public String stripUrlParams(String url) {
        // Example: "a/b?x=1" gives "a/b". A url without '?' and null come back unchanged.
        if (url == null || url.indexOf('?') < 0) {
            return url;
        }
        return url.substring(0, url.indexOf('?'));
    }

    /** The first user info of the install has come: the first run is marked done, with its user. */
    void markFirstRun(SharedPreferences settings, long userId) {
        // Both values go through one editor, so is_first_in and first_user_id are stored together.
        settings.edit().putBoolean("is_first_in", false).putLong("first_user_id", userId).apply();
    }

    private static boolean isValid(ProtocolData.GetUserInfoResponse value) {
        // Only a non-null response with resultState 10000 counts; every menu update falls back to
        // signed-out or zero values otherwise.
        return value != null && value.resultState == 10000;
    }

    private void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** Shows the user's name and coins in the side menu; null or a failed answer: signed out. */
    void updateUserInfo(ProtocolData.GetUserInfoResponse value) {
        // Recomputed on every call, so a failed pull shows the menu as signed out even if it
        // showed a user before.
        userLoggedIn = isValid(value);
        if (!userLoggedIn) {
            setText(R.id.name, getString(R.string.not_signed_in));
            setText(R.id.changdu_coin_textview, "0");
            unreadMessages = 0;
            return;
        }
        SessionManager.setUserInfo(new UserInfo(value));
        setText(R.id.name, value.nickName);
        setText(R.id.changdu_coin_textview, String.valueOf(value.money));
        unreadMessages = value.msgNum;
        // coinAnimTarget is the end value of the count-up. The timer sends message 1 at once and
        // then every 20 ms. Any older timer is cancelled first, so two counts never run together.
        coinAnimTarget = value.giftMoney;
        if (coinTimer != null) {
            coinTimer.cancel();
        }
        coinTimer = new Timer();
        coinTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(1);
            }
        }, 0, 20);
    }

    void updateComments(ProtocolData.GetUserInfoResponse value) {
        setText(R.id.comment_count, String.valueOf(isValid(value) ? value.commentNum : 0));
    }

    void updateFans(ProtocolData.GetUserInfoResponse value) {
        setText(R.id.fans_count, String.valueOf(isValid(value) ? value.fansNum : 0));
    }

    /** Shows the number of unread messages on the side menu. */
    void updateMessageBadge() {
        TextView badge = (TextView) findViewById(R.id.message_badge);
        badge.setText(String.valueOf(unreadMessages));
        // The badge is hidden at zero or below. A positive count also sets slidingFlag; a zero
        // count leaves that flag as it was.
        badge.setVisibility(unreadMessages > 0 ? View.VISIBLE : View.GONE);
        if (unreadMessages > 0) {
            slidingFlag = true;
        }
    }

    /** Marks the shelf tab while the shelf holds a book that was never read. */
    public void updateShelfRedPoint() {
        // The drawable switches between the red and the plain selector along with the point, so
        // the skin must hold both.
        boolean unread = BookShelfHelper.hasUnreadBook();
        tabGroup.setTabRedPoint(0, unread,
                SkinManager.getInstance().getDrawable(unread ? "tab_shelf_red_selector" : "tab_shelf_selector"));
    }

    /** Lists the topics of the moment in the side menu. */
    void updateTopics(ProtocolData.TopicQuickResponse value) {
        LinearLayout list = (LinearLayout) findViewById(R.id.topic_list);
        // Old entries are removed first, so a failed or empty answer leaves the list empty rather
        // than stale.
        list.removeAllViews();
        if (value == null || value.resultState != 10000 || value.topics == null) {
            return;
        }
        for (String topic : value.topics) {
            TextView view = new TextView(this);
            view.setText(topic);
            list.addView(view);
        }
    }

    /** Shows the floating view as the daily sign-in. */
    void showSuspendingView() {
        // The view's id records which offer it holds, 1 for sign-in here and 2 for the banner, so
        // a click on it can be told apart by id.
        suspendingView.setId(1);
        ViewUtil.setBackground(suspendLayout, SkinManager.getInstance().getDrawable("sign_01"));
        suspendingView.setVisibility(View.VISIBLE);
        sliderState = 3;
    }

    void hideSuspendingView() {
        suspendingView.setVisibility(View.GONE);
    }

    /** Shows the activity banner's image in the floating view. */
    void loadSuspendingAvatar() {
        suspendingView.setId(2);
        suspendingView.setVisibility(View.VISIBLE);
        // The floating view must be an ImageView for this cast, since the banner image is pulled
        // straight into it.
        DrawablePullerFactory.getPullover().pullForImageView(AppUtils.getBannerImg(), (ImageView) suspendingView);
    }
}
