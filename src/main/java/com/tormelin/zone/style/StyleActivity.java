/*
 * Shows a server-described styled page inside a StyleLayout, with a title bar, an optional comment
 * and up-vote bar, and an optional bottom tab menu. onCreate inflates or sets the layout,
 * initBottomMenu and initData read the intent and create the data, drawable and view-builder
 * helpers, and loadStyle (immediately or after a delay) binds the views and starts loading
 * visitUrl. Clicks and action URLs go through ActionDispatcher or start another activity, and the
 * scroll position is kept in historyState across pauses and navigation. Flags such as
 * showCommentBar and showPortalTabs are package-visible, so other classes set them, and the
 * show/hide methods read them.
 */
package com.tormelin.zone.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.AppConstants;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.db.UserSessionHelper;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.adapter.creator.FormLoadCallback;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.search.SearchLauncher;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;
import com.jiasoft.novelking.R;

import java.net.URLDecoder;

/**
 * 具有样式展示的界面
 */
@SuppressWarnings("deprecation")
public class StyleActivity extends BaseStyleActivity implements View.OnClickListener {

	/**
	 * 样式布局 {@link StyleLayout} 访问url
	 */
	public static final String KEY_VISIT_URL = "code_visit_url";
	/**
	 * 界面标题
	 */
	public static final String KEY_TITLE = "param_key_title";
	/**
	 * 是否从用户等级界面跳转过来的
	 */
	public static final String KEY_FROM_USERGRADE = "param_key_from_usergrade";
	/**
	 * 登出标识
	 */
	public static final String KEY_LOGOUT = "logout";
	/**
	 * 是否延迟加载样式，在{@link #onCreate(Bundle)}中使用
	 */
	public static final String KEY_START_WITH_ANIMATION = "start_with_animation";
	/**
	 * 延迟加载样式的等待时间，也是缩放动画的持续时间（毫秒）
	 */
	private static final int ANIMATION_DURATION = 300;
	/**
	 * 评论点赞栏视图
	 */
	private View commentBarView;
	/**
	 * 评论点赞栏中的赞布局控件
	 */
	RelativeLayout leftLayout;
	/**
	 * 评论点赞栏中的右边布局控件
	 */
	private RelativeLayout rightLayout;
	/**
	 * 右边按钮的url
	 */
	String rightActionUrl;
	/**
	 * 左边按钮的url
	 */
	String leftActionUrl;
	/**
	 * 显示评论数的控件
	 */
	TextView commentCountView;
	/**
	 * 评论点赞栏中的显示赞数控件
	 */
	TextView upVoteCountView;
	/**
	 * 评论点赞栏中的赞图标控件
	 */
	ImageView upVoteIcon;
	/**
	 * 当前赞的数量
	 */
	int upVoteCount;
	/**
	 * 样式数据19，底部导航数据
	 */
	ProtocolData.PortalItem_Style19 portalStyle;
	/**
	 * 底部tag导航控件栏第一选项标题控件
	 */
	private TextView tabText1;
	/**
	 * 底部tag导航控件栏第二选项标题控件
	 */
	private TextView tabText2;
	/**
	 * 底部tag导航控件栏第三选项标题控件
	 */
	private TextView tabText3;
	/**
	 * 底部tag导航控件层视图{@link R.id#buttom_menu}
	 */
	private ViewGroup bottomMenu;
	/**
	 * 底部导航栏中的读{@link R.id#btn_read}按钮
	 */
	private Button readButton;
	/**
	 * 协议数据
	 */
	ProtocolData.Response_9002 response;
	ProtocolData.PortalItem_BaseStyle headerStyle;
	ProtocolData.PortalItem_BaseStyle footerStyle;
	ProtocolData.PortalItem_BaseStyle contentStyle;
	/**
	 * 样式视图构建器
	 */
	ActionHelper styleViewBuilder;
	/**
	 * 数据拉取器
	 */
	private DataPullTask dataPullover;
	/**
	 * 图片拉取器
	 */
	private IDrawablePullover drawablePullover;
	/**
	 * 样式布局
	 */
	StyleLayout styleLayout;
	/**
	 * 后退按钮控件
	 */
	private ImageButton backButton;
	/**
	 * 标题控件
	 */
	private TextView titleView;
	/**
	 * 搜索按钮控件
	 */
	ImageButton searchButton;
	/**
	 * 分享按钮控件
	 */
	private ImageButton shareButton;
	/**
	 * 该界面的访问url
	 */
	private String visitUrl;
	/**
	 * 该样式布局的标题
	 */
	String title;
	/**
	 * 是否是从用户等级界面的入口跳转过来的样式布局
	 */
	private boolean fromUsergrade;
	/**
	 * 该样式布局的根层视图
	 */
	ViewGroup rootView;
	/**
	 * 暂停或跳转时保存的样式布局历史状态
	 */
	private StyleLayout.HistoryState historyState;
	/**
	 * 该页面是否被销毁
	 */
	private boolean destroyed;
	/**
	 * 是否正在执行某个样式布局的动作
	 */
	private boolean pendingAction = false;
	/**
	 * 动作执行计数
	 */
	private long actionCounter = 0L;
	/**
	 * 当前评论数，用于显示
	 */
	int commentCount = 0;
	/**
	 * 是否显示评论点赞栏
	 */
	boolean showCommentBar = false;
	/**
	 * 是否显示tag导航
	 */
	boolean showPortalTabs = false;
	/**
	 * 新评论的数量
	 */
	int newCommentCount = 0;
	/**
	 * 是否需要刷新界面
	 */
	private boolean refreshPending = false;
	/**
	 * 搜索按钮是否可用，默认可用
	 */
	private boolean searchEnabled = true;
	/**
	 * 是否从消息推送过来的
	 */
	private boolean fromRabbitMq = false;
	/**
	 * id是否无效
	 */
	private boolean idInvalid = false;
	/**
	 * Id taken by initData from the "&id=" parameter of visitUrl; it stays null when the URL has
	 * no such parameter, and onResume uses it to look up a download item.
	 */
	private String bookId = null;

	/**
	 * 样式布局的监听器
	 */
	private StyleLayout.OnStyleLayoutListener styleLayoutListener = new StyleLayoutHandler(this);

	/**
	 * 样式视图中的点击监听器
	 */
	private SuperStyleView.OnStyleClickListener styleClickListener = new StyleClickHandler(this);

	/**
	 * When KEY_START_WITH_ANIMATION is set, loading waits ANIMATION_DURATION (300 ms) through a
	 * DelayedLoadTask posted on the decor view; otherwise loadStyle runs at once. initBottomMenu
	 * must follow the rootView assignment because it looks views up through the overridden
	 * findViewById, and initData must follow initBottomMenu because it may show bottomMenu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getBooleanExtra(KEY_FROM_USERGRADE, false)
				&& !SessionManager.isLoggedIn()) {
			this.finish();
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromRabbitMq = bundle.getBoolean("isFromRabbitMq", false);
		}

		// Inside the activity group the layout is only inflated, not set as content, so rootView
		// is the only way to reach its views.
		if (isInChangduActivityGroup()) {
			rootView = (ViewGroup) View.inflate(this,
					R.layout.layout_book_detail, null);
		} else {
			setContentView(R.layout.layout_book_detail);
			rootView = (ViewGroup) findViewById(R.id.root_view_id);
		}

		initBottomMenu();
		destroyed = false;
		initData();

		if (getIntent().getBooleanExtra(KEY_START_WITH_ANIMATION, false)) {
			getWindow().getDecorView().postDelayed(new DelayedLoadTask(this),
					ANIMATION_DURATION);
		} else {
			loadStyle();
		}
	}

	/**
	 * Checks destroyed under the same lock onDestroy uses to set it, so a delayed load that fires
	 * after the page is destroyed binds no views.
	 */
	public void loadStyle() {
		synchronized (this) {
			if (!destroyed) {
				bindViews();
			}
		}
	}

	/**
	 * In the activity group the content view is not this activity's window, so lookups are
	 * redirected to rootView once it exists.
	 */
	@Override
	public View findViewById(int id) {
		if (isInChangduActivityGroup() && rootView != null) {
			return rootView.findViewById(id);
		}

		return super.findViewById(id);
	}

	/**
	 * Passed as the callback for every dispatch started from onClick and openUrl; here it supplies
	 * null.
	 */
	public NdActionHandler getNdActionHandler() {
		return null;
	}

	@Override
	public boolean onFlingExitExcute() {
		this.finish();
		return true;
	}

	/**
	 * Forwards visibility changes so the style layout can react when the group shows or hides this
	 * page.
	 */
	@Override
	public void onVisibilityChanged(boolean isVisible,
			boolean isResultOpAction) {
		super.onVisibilityChanged(isVisible, isResultOpAction);

		if (null != styleLayout) {
			styleLayout.onVisibilityChanged(isVisible, isResultOpAction);
		}
	}

	@Override
	public void onRefresh() {

		super.onRefresh();

		if (null != styleLayout) {
			styleLayout.refresh(true, false);
		}

	}

	/**
	 * Runs its updates before super.onResume: shows the stored comment count, re-applies the
	 * portal tabs, and relabels the read button when a download item exists for bookId.
	 */
	@Override
	protected void onResume() {
		if (getStyleLayout() != null) {
			if (showCommentBar && commentCountView != null) {
				commentCountView.setText(String.valueOf(commentCount));
			}
		}

		if (showPortalTabs) {
			updatePortalTabs(portalStyle, true, false);
		}

		if (bookId != null) {
			if (UserSessionHelper.getInstance().getDownloadItem(bookId) != null
					&& readButton != null) {
				readButton.setText(getResources().getString(
						R.string.btn_yes_download_continue));
			}
		}

		super.onResume();
	}

	/**
	 * setIntent makes later getIntent calls see the new extras. A new visit URL loads into the
	 * existing layout; without one, needReload decides between a full reload and restoring the
	 * position saved in historyState.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);

		String url = getIntent().getStringExtra(KEY_VISIT_URL);
		if (!TextUtils.isEmpty(url)) {
			if (styleLayout != null) {
				styleLayout.load(url, false);
			}
		} else if (needReload()) {
			reload();
		} else {
			if (styleLayout != null) {
				// 恢复上次显示的位置
				styleLayout.setHistoryState(historyState);
			}
		}
	}

	/**
	 * Three paths: inside the group (not exiting, not the root), the group manager finishes this
	 * page and switches to BookStoreActivity with CLEAR_TOP; while the app is exiting the plain
	 * finish runs; otherwise a page opened from a push message first returns to home, then
	 * finishes.
	 */
	@Override
	public void finish() {
		hideCommentBar();
		hideBottomMenu();

		if (!ActivityStack.getInstance().exiting
				&& !AbstractActivityGroup.manager.isRootActivity(this)
				&& isInChangduActivityGroup()) {
			AbstractActivityGroup.manager.finishActivity(this);
			try {
				AbstractActivityGroup.manager.switchActivity(this, BookStoreActivity.class,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ActivityStack.getInstance().exiting) {
			super.finish();
		} else {
			if (fromRabbitMq) {
				AppUtils.backToHome(this, true);
			}

			try {
				super.finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Saves the scroll and history state so onNewIntent can restore it when the page is brought
	 * back.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (styleLayout != null) {
			historyState = styleLayout.getHistoryState();
		}
	}

	/**
	 * The destroyed flag is set first, under the lock, so a pending loadStyle cannot bind views
	 * while the helpers below are being released. Each helper is nulled after release.
	 */
	@Override
	protected void onDestroy() {
		synchronized (this) {
			destroyed = true;
		}

		if (styleLayout != null) {
			styleLayout.destroy();
		}

		if (styleViewBuilder != null) {
			styleViewBuilder.release();
			styleViewBuilder = null;
		}

		if (dataPullover != null) {
			dataPullover.release();
			dataPullover = null;
		}

		if (drawablePullover != null) {
			drawablePullover.releaseHolderCache();
			drawablePullover.releaseResource();
			drawablePullover.destroy();

			drawablePullover = null;
		}

		super.onDestroy();
	}

	/**
	 * Request code 59768 with a cancelled result goes to onRefreshResult instead of the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 59768
				&& resultCode == Activity.RESULT_CANCELED) {
			onRefreshResult();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void onRefreshResult() {

	}

	/**
	 * Creates the three helpers that bindViews later hands to the StyleLayout, then reads
	 * visitUrl, title and the user-grade flag from the intent.
	 */
	private void initData() {
		styleViewBuilder = new ActionHelper();
		dataPullover = new DataPullTask();
		drawablePullover = DrawablePullerFactory.create();
		ActionHelper.bindDataPullover(dataPullover, false, null);

		Intent intent = getIntent();
		visitUrl = intent.getStringExtra(KEY_VISIT_URL);
		// Example: for "x?a=1&id=42&b=2", start points at "&id=", end at the "&" before "b",
		// giving "&id=42" and bookId "42". With no later "&", indexOf returns -1 and end falls
		// back to the URL length.
		if (!TextUtils.isEmpty(visitUrl) && visitUrl.contains("&id=")) {
			int start = visitUrl.indexOf("&id=");
			int end = visitUrl.indexOf("&", start + 1);
			if (end <= 0) {
				end = visitUrl.length();
			}

			String subString = visitUrl.substring(start, end);

			bookId = subString;
			if (!TextUtils.isEmpty(bookId)) {
				// 去掉"&id="前缀
				bookId = bookId.replace("&id=", "");
			}

			if (TextUtils.isEmpty(subString) && subString.endsWith(AppConstants.INVALID_ID_SUFFIX)) {
				idInvalid = true;
			}
		}

		title = intent.getStringExtra(KEY_TITLE);
		fromUsergrade = intent.getBooleanExtra(KEY_FROM_USERGRADE, false);

		// Pages whose URL carries actionid=8001 hide the shared tab bar and show this page's
		// bottom menu; bottomMenu is already set because initBottomMenu ran first.
		if (!TextUtils.isEmpty(visitUrl) && visitUrl.contains("actionid=8001")) {
			// 隐藏底部tab，显示底部菜单
			Changdu.setTabVisibility(this, View.GONE);
			bottomMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing until rootView exists. In the user-grade case only the right text view is set
	 * up, so searchButton and shareButton stay null and updateSearchShare leaves them alone.
	 */
	private void bindViews() {

		if (rootView == null)
			return;

		backButton = (ImageButton) rootView.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) rootView.findViewById(R.id.style_title);
		showTitle();

		if (fromUsergrade) {
			TextView rightView = (TextView) rootView
					.findViewById(R.id.right_view);
			rightView.setVisibility(View.VISIBLE);
			rightView.setText(R.string.change_label);
			rightView.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
			rightView.setOnClickListener(new RightViewClickListener(this));
		} else {
			shareButton = (ImageButton) rootView.findViewById(R.id.share);
			shareButton.setVisibility(View.GONE);
			searchButton = (ImageButton) rootView.findViewById(R.id.search);
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setOnClickListener(this);
		}

		// All collaborators and listeners are attached to the layout before load is called at the
		// end, so the first load already uses them.
		styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);
		styleLayout.setStyleLayoutListener(styleLayoutListener);
		styleLayout.setDrawablePullover(drawablePullover);
		styleLayout.setStyleViewBuilder(styleViewBuilder);
		styleLayout.setDataPullover(dataPullover);

		// Only BookStoreActivity instances get an 11 dp top padding on the first style view; every
		// other page uses 0.
		int padding = 0;
		if (this instanceof BookStoreActivity) {
			padding = AppUtils.dpToPx(11.0F);
		}
		styleLayout.setFristStyleViewTopPandding(padding);

		styleLayout.setOnStyleClickListener(styleClickListener);
		styleLayout.load(visitUrl, false);
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	/**
	 * Back is always consumed: it clears the waiting view and the pending flag, hides both bars
	 * and finishes; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			hideWaiting();
			pendingAction = false;
			hideCommentBar();
			hideBottomMenu();
			this.finish();
			result = true;
			break;
		}

		if (result) {
			return result;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// 此项设置是为了避免快速点击
		if (!AppUtils.canClick(v.hashCode(), 1000)) {
			return;
		}

		// The three tabs map to portal items 0, 1 and 2 with scroll values 6, 2 and 1, and the
		// read button to item 3; each size check keeps the get call inside the list.
		switch (v.getId()) {
		case R.id.back:
			hideCommentBar();
			hideBottomMenu();
			this.finish();
			break;

		case R.id.search: {
			SearchLauncher.start(this, null);
			break;
		}
		case R.id.right_layout:
			openRightAction(rightLayout, rightActionUrl, true);
			break;
		case R.id.left_layout: {
			// The stored up-vote flag decides whether this click adds or cancels a vote.
			boolean upVoted = readStyleFlag("data_comment_has_up_vote",
					false);
			toggleUpVote(leftLayout, upVoteIcon, true, upVoteCountView,
					leftActionUrl, upVoted);
		}
			break;
		case R.id.tab_text1:
			if (portalStyle != null && portalStyle.items != null
					&& portalStyle.items.size() >= 1) {
				openTabAction(portalStyle.items.get(0).actionUrl, 6);
			}
			break;
		case R.id.tab_text2:
			if (portalStyle != null && portalStyle.items != null
					&& portalStyle.items.size() >= 2) {
				openTabAction(portalStyle.items.get(1).actionUrl, 2);
			}
			break;
		case R.id.tab_text3:
			if (portalStyle != null && portalStyle.items != null
					&& portalStyle.items.size() >= 3) {
				openTabAction(portalStyle.items.get(2).actionUrl, 1);
			}
			break;
		case R.id.btn_read:
			if (portalStyle != null && portalStyle.items != null
					&& portalStyle.items.size() >= 4) {
				// Marks an action as running and numbers it with the pre-incremented counter, so
				// the first dispatch carries 1.
				pendingAction = true;
				NdActionHandler callback = getNdActionHandler();
				ActionDispatcher.from(this).dispatch(null,
						portalStyle.items.get(3).actionUrl, null, callback,
						true, ++this.actionCounter);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the parent activity when hosted in a group. The scroll value is written into the
	 * layout's form callback before dispatch, and it is written even when the URL matches none of
	 * the three action ids and nothing is dispatched.
	 */
	private void openTabAction(String actionUrl, int scrollTop) {
		Context context = getParent() != null ? getParent() : mContext;

		FormLoadCallback callback = getStyleLayout().formLoadCallback;
		callback.status = scrollTop;

		if (actionUrl.contains("actionid=30001")) {
			// 评论
			ActionDispatcher.dispatch((Activity) context, actionUrl, "", null,
					callback);
		} else if (actionUrl.contains("actionid=40006")) {
			// 打赏
			ActionDispatcher.dispatch((Activity) context, actionUrl, "", null,
					callback);
		} else if (actionUrl.contains("actionid=40019")) {
			// 月票
			ActionDispatcher.dispatch((Activity) context, actionUrl, "", null,
					callback);
		}
	}

	/**
	 * Shows the comment bar only when there is a title to show, since showCommentBar is reached
	 * from here.
	 */
	final void showTitle() {
		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
			showCommentBar();
		}
	}

	/**
	 * True from the moment onClick or openUrl dispatches an action; only the back key clears it in
	 * this class.
	 */
	public boolean isPending() {
		return pendingAction;
	}

	/**
	 * Chooses by prefix of the normalized URL: "ndaction:readbyte" opens the activity class
	 * resolved from the URL, other "ndaction:" URLs try to open a book directly or are dispatched,
	 * and anything else opens ShowInfoBrowserActivity with a built URL. Group navigation also
	 * saves historyState for a later onNewIntent.
	 */
	protected void openUrl(String actionUrl, Bundle options) {
		actionUrl = ActionHelper.toActionUrl(actionUrl);
		int index = actionUrl.indexOf("ndaction:readbyte");
		if (index == 0) {
			Bundle bundle = new Bundle();
			bundle.putString(KEY_VISIT_URL, actionUrl);
			if (options != null) {
				bundle.putAll(options);
			}

			Intent intent = null;
			Class<?> cls = AppUtils.resolveActivityClass(actionUrl);
			if (isInChangduActivityGroup()) {
				String uuid = AbstractActivityGroup.manager.startActivity(this, cls, bundle,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				// The group manager returns an id for the started page, which is also stored in
				// the bundle under "activity_name".
				bundle.putString("activity_name", uuid);
				if (styleLayout != null) {
					// 记录当前的历史状态
					historyState = styleLayout.getHistoryState();
				}
			} else {
				intent = new Intent(this, cls);
				intent.putExtras(bundle);
				this.startActivity(intent);
			}
		} else if (actionUrl.indexOf("ndaction:") == 0) {
			String bookId = null;
			String siteId = null;

			// The URL is lowercased before parsing, so extracted ids are lowercase. Example:
			// "...?bookid=12&siteid=3&x" gives start+7 just past "bookid=" and yields "12" and
			// "3". A value with no "&" after it, or a key at index 0, leaves the id null.
			if (!TextUtils.isEmpty(actionUrl)
					&& actionUrl.toLowerCase().contains("bookid=")) {
				String lowerUrl = actionUrl.toLowerCase();
				int start = lowerUrl.indexOf("bookid=");
				int end = lowerUrl.indexOf("&", start + 1);

				if (start > 0 && end > 0) {
					bookId = URLDecoder
							.decode(lowerUrl.substring(start + 7, end));
				}

				start = lowerUrl.indexOf("siteid=");
				end = lowerUrl.indexOf("&", start + 1);

				if (start > 0 && end > 0) {
					siteId = URLDecoder
							.decode(lowerUrl.substring(start + 7, end));
				}
			}

			// When the book can be opened directly, no action is dispatched and pendingAction
			// stays unchanged.
			if (AppUtils.tryOpenBook(bookId, siteId)) {
				return;
			}

			pendingAction = true;
			NdActionHandler callback = getNdActionHandler();
			ActionDispatcher.from(this).dispatch(null, actionUrl, null, callback,
					true, ++this.actionCounter);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(KEY_VISIT_URL, UrlHelper.buildUrl(actionUrl));
			if (options != null) {
				bundle.putAll(options);
			}

			Intent intent = null;
			if (isInChangduActivityGroup()) {
				AbstractActivityGroup.manager.startActivity(this,
						ShowInfoBrowserActivity.class, bundle,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				if (styleLayout != null) {
					// 记录当前的历史状态
					historyState = styleLayout.getHistoryState();
				}
			} else {
				intent = new Intent(this, ShowInfoBrowserActivity.class);
				intent.putExtras(bundle);
				this.startActivity(intent);
			}
		}
	}

	/**
	 * Returns the number given to the latest dispatch, or 0 before any.
	 */
	public long getActionCounter() {
		return actionCounter;
	}

	/**
	 * Search counts as available only with a title, shown portal tabs, search enabled and a valid
	 * id.
	 */
	public boolean canShowSearch() {
		return title != null && showPortalTabs && searchEnabled && !idInvalid;
	}

	/**
	 * In both package cases the result is the same layout, search shown and share hidden; the
	 * branches differ only in which button gets this activity as click listener. Nothing happens
	 * while either button is null.
	 */
	public void updateSearchShare() {
		if (isChangduPackage()) {
			if (searchButton != null && shareButton != null) {
				if (canShowSearch()) {
					searchButton.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.GONE);
					shareButton.setOnClickListener(this);
				} else {
					shareButton.setVisibility(View.GONE);
					searchButton.setVisibility(View.VISIBLE);
					searchButton.setOnClickListener(this);
				}
			}
		} else {
			if (searchButton != null && shareButton != null) {
				shareButton.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
				searchButton.setOnClickListener(this);
			}
		}
	}

	/**
	 * With the comment bar enabled, the shared tab bar is hidden and the bar's two halves are
	 * wired to onClick; without it and without portal tabs, the bottom menu is hidden and the
	 * shared tab bar restored.
	 */
	public void showCommentBar() {
		if (showCommentBar) {

			Changdu.setTabVisibility(this, View.GONE);

			commentBarView = (View) findViewById(R.id.comment_zan);
			commentBarView.setVisibility(View.VISIBLE);

			leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
			leftLayout.setOnClickListener(this);

			rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
			rightLayout.setOnClickListener(this);
		} else if (!showPortalTabs) {
			hideMenu();
		}
	}

	/**
	 * Only acts when a title exists and the bar is enabled, matching the condition under which
	 * showTitle could have shown it.
	 */
	public void hideCommentBar() {
		if (title != null && showCommentBar) {
			commentBarView = (View) findViewById(R.id.comment_zan);
			commentBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the shared tab bar and hides the bottom menu when portal tabs are used or when
	 * neither bar is used; with only the comment bar enabled nothing changes here.
	 */
	private void hideBottomMenu() {
		if (showPortalTabs) {
			Changdu.setTabVisibility(this, View.VISIBLE);

			if (bottomMenu != null) {
				bottomMenu.setVisibility(View.GONE);
			}
		} else if (!showCommentBar) {
			Changdu.setTabVisibility(this, View.VISIBLE);

			if (bottomMenu != null) {
				bottomMenu.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike hideBottomMenu this assumes bottomMenu is not null.
	 */
	final void hideMenu() {
		Changdu.setTabVisibility(this, View.VISIBLE);
		bottomMenu.setVisibility(View.GONE);
	}

	/**
	 * Acts only when showPortalTabs is set. Items 0 to 2 fill tabText1 to tabText3 by position,
	 * each getting icon and label from the actionid in its URL; later items are not shown here.
	 * newCommentCount is copied from the item only while still zero, so a count raised by
	 * incrementNewCount is kept on later calls.
	 */
	void updatePortalTabs(ProtocolData.PortalItem_Style19 item, boolean isShow,
			boolean terminateIfExsits) {

		Resources resources;
		Context context = getParent() != null ? getParent() : mContext;

		if (showPortalTabs) {
			if (isShow) {
				Changdu.setTabVisibility(this, View.GONE);

				bottomMenu.setVisibility(View.VISIBLE);
				if (item != null && item.items != null) {
					for (int i = 0; i < item.items.size(); i++) {
						if (i == 0) {
							if (item.items.get(i).actionUrl
									.contains("actionid=30001")) {
								// 评论
								tabText1.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.tab_bottom_comment_write_selector,
										0, 0);
								if (newCommentCount == 0) {
									newCommentCount = item.items.get(i).newCount;
								}

								resources = context.getResources();
								tabText1.setText(resources
										.getString(R.string.label_comment));
							} else if (item.items.get(i).actionUrl
									.contains("actionid=40006")) {
								// 打赏
								tabText1.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.tab_bottom_reward_selector,
										0, 0);

								resources = context.getResources();
								tabText1.setText(resources
										.getString(R.string.label_reward));
							} else if (item.items.get(i).actionUrl
									.contains("actionid=40019")) {
								// 月票
								tabText1.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.tab_bottom_gift_selector,
										0, 0);

								resources = context.getResources();
								tabText1.setText(resources
										.getString(R.string.head_id_mon_ticket));
							}
						} else if (i == 1) {
							if (item.items.get(i).actionUrl
									.contains("actionid=30001")) {
								// 评论
								tabText2.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.tab_bottom_comment_write_selector,
										0, 0);
								if (newCommentCount == 0) {
									newCommentCount = item.items.get(i).newCount;
								}

								resources = context.getResources();
								tabText2.setText(resources
										.getString(R.string.label_comment));
							} else if (item.items.get(i).actionUrl
									.contains("actionid=40006")) {
								// 打赏
								tabText2.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.tab_bottom_reward_selector,
										0, 0);

								resources = context.getResources();
								tabText2.setText(resources
										.getString(R.string.label_reward));
							} else if (item.items.get(i).actionUrl
									.contains("actionid=40019")) {
								// 月票
								tabText2.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.tab_bottom_gift_selector,
										0, 0);

								resources = context.getResources();
								tabText2.setText(resources
										.getString(R.string.head_id_mon_ticket));
							}
						} else if (i == 2) {
							if (item.items.get(i).actionUrl
									.contains("actionid=30001")) {
								// 评论
								tabText3.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.tab_bottom_comment_write_selector,
										0, 0);
								if (newCommentCount == 0) {
									newCommentCount = item.items.get(i).newCount;
								}

								resources = context.getResources();
								tabText3.setText(resources
										.getString(R.string.label_comment));
							} else if (item.items.get(i).actionUrl
									.contains("actionid=40006")) {
								// 打赏
								tabText3.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.tab_bottom_reward_selector,
										0, 0);

								resources = context.getResources();
								tabText3.setText(resources
										.getString(R.string.label_reward));
							} else if (item.items.get(i).actionUrl
									.contains("actionid=40019")) {
								// 月票
								tabText3.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.tab_bottom_gift_selector,
										0, 0);

								resources = context.getResources();
								tabText3.setText(resources
										.getString(R.string.head_id_mon_ticket));
							}
						}
					}
				}
			} else {
				Changdu.setTabVisibility(this, View.VISIBLE);
				bottomMenu.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The context is always this activity, so the dispatch always runs, with an ActionCallback
	 * carrying the terminate flag.
	 */
	private void openRightAction(RelativeLayout layout, String actionUrl,
			boolean terminate) {
		Context context = this;
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity) context;
			ActionDispatcher.dispatch(activity, actionUrl, "", null,
					new ActionCallback(this, terminate));
		}
	}

	/**
	 * Nothing is dispatched when actionUrl is null; the UpVoteCallback receives every view and
	 * flag so the result can be applied to the right controls.
	 */
	final void toggleUpVote(View parent, View upVoteView,
			boolean isFromLeftLayout, TextView textView, String actionUrl,
			boolean upVoted) {

		Context context;
		context = this;

		if (context != null && context instanceof Activity && actionUrl != null) {
			Activity activity = (Activity) context;

			ActionDispatcher.dispatch(activity, actionUrl, "", null,
					new UpVoteCallback(this, context, textView, actionUrl,
							upVoted, parent, upVoteView, isFromLeftLayout));
		}
	}

	/**
	 * The upVoteCountView parameter hides the field of the same name: the text set from value goes
	 * to the parameter, while updateUpVoteCount writes upVoteCount to the field's view, so when
	 * both are the same view the counter wins. Example: a fresh vote with upVoteCount 5 shows 6,
	 * selects the icon and changes actionid=30002 to 30003 in leftActionUrl so the next tap
	 * cancels.
	 */
	final void applyUpVoteChange(View parent, View upVoteView,
			TextView upVoteCountView, boolean isLeftLayout, boolean isCanceled,
			String actionUrl, String value) {
		if (parent == null || upVoteView == null || upVoteCountView == null)
			return;

		Animation animation = createZoomAnimation();
		if (animation != null) {
			upVoteView.clearAnimation();
			upVoteView.startAnimation(animation);
		}

		upVoteCountView.setText(String.valueOf(ViewUtils.BoolUtil.toInt(value)));

		if (isCanceled) {
			// 已经点过了“赞”按钮，那么再次点击就是取消点赞
			upVoteCount--;
			updateUpVoteCount();

			upVoteView.setBackgroundResource(R.drawable.icon_good_unsel);

			leftActionUrl = actionUrl.replace("actionid=30003", "actionid=30002");
			setStyleUrl("data_comment_has_up_vote", false);
		} else {
			upVoteCount++;
			updateUpVoteCount();

			upVoteView.setBackgroundResource(R.drawable.icon_good_sel);

			leftActionUrl = actionUrl.replace("actionid=30002", "actionid=30003");
			actionUrl.replace("actionid=30002", "actionid=30003");
			setStyleUrl("data_comment_has_up_vote", true);
		}

		// Replaces this activity as the parent's click listener with an UpVoteClickListener.
		parent.setOnClickListener(new UpVoteClickListener(this));
	}

	/**
	 * Negative counts display as 0; for example cancelling when upVoteCount is 0 stores -1 but
	 * shows 0.
	 */
	public void updateUpVoteCount() {
		if (upVoteCountView == null) {
			return;
		}

		if (upVoteCount >= 0) {
			upVoteCountView.setText(String.valueOf(upVoteCount)); 
		} else {
			upVoteCountView.setText(String.valueOf(0));
		}
	}

	/**
	 * Same clamping as updateUpVoteCount, applied to the comment count.
	 */
	public void updateCommentCount() {
		
		if (commentCount >= 0) {
			commentCountView.setText(String.valueOf(commentCount));
		} else {
			commentCountView.setText(String.valueOf(0));
		}
	}

	/**
	 * Stores a boolean in the style layout under key; without a layout the value is dropped.
	 * readStyleFlag reads it back.
	 */
	protected void setStyleUrl(String key, boolean disableStoreArea) {
		StyleLayout layout = getStyleLayout();
		if (layout != null) {
			layout.putBoolean(key, disableStoreArea);
		}
	}

	/**
	 * Falls back to defaultValue when no layout has been bound yet.
	 */
	protected boolean readStyleFlag(String key, boolean defaultValue) {
		boolean result = defaultValue;
		StyleLayout layout = getStyleLayout();
		if (layout != null) {
			result = layout.getBoolean(key, defaultValue);
		}
		return result;
	}

	/**
	 * Grows the view to 120% about its center over 300 ms with ease-in-out, once; fill-after is
	 * off, so the view returns to normal size when the animation ends.
	 */
	protected Animation createZoomAnimation() {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animation.setStartOffset(0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(ANIMATION_DURATION);
		animation.setFillAfter(false);
		animation.setRepeatCount(0);
		return animation;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Compares the package name without regard to case against two fixed names; the result picks
	 * the branch in updateSearchShare.
	 */
	private boolean isChangduPackage() {
		String pkgName = this.getPackageName();
		if (pkgName.compareToIgnoreCase("com.tormelin") == 0
				|| pkgName.compareToIgnoreCase("com.jiasoft.swreader") == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Raises the count that updatePortalTabs then keeps instead of the server value.
	 */
	public void incrementNewCount() {
		newCommentCount++;
	}

	public void setRefreshPending(boolean refreshPending) {
		this.refreshPending = refreshPending;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	/**
	 * Looks views up through the overridden findViewById, so rootView must already be set; all tab
	 * texts and the read button report to onClick.
	 */
	private void initBottomMenu() {
		bottomMenu = (ViewGroup) findViewById(R.id.buttom_menu);
		tabText1 = (TextView) findViewById(R.id.tab_text1);
		tabText2 = (TextView) findViewById(R.id.tab_text2);
		tabText3 = (TextView) findViewById(R.id.tab_text3);
		tabText1.setOnClickListener(this);
		tabText2.setOnClickListener(this);
		tabText3.setOnClickListener(this);

		readButton = (Button) findViewById(R.id.btn_read);
		readButton.setOnClickListener(this);
	}
}
