package com.tormelin.bookread.text;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.tormelin.ApplicationInit;
import com.tormelin.LaunchTimer;
import com.tormelin.ReadMenuConfig;
import com.tormelin.ReaderHolder;
import com.tormelin.autoplay.AutoPager;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.text.cache.ReadingCache;
import com.tormelin.bookread.text.cache.ReadingCacheStore;
import com.tormelin.bookread.text.textpanel.PageDrawListener;
import com.tormelin.bookread.text.textpanel.PanelHolder;
import com.tormelin.bookread.text.textpanel.PanelInitializer;
import com.tormelin.bookread.text.textpanel.ReadStateInfo;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelController;
import com.tormelin.bookshelf.BookUidHelper;
import com.tormelin.bugs.CrashReporter;
import com.tormelin.changdulib.task.CancelableTask;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.AutoScrollController;
import com.tormelin.common.BottomBarController;
import com.tormelin.common.BrightnessHelper;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.db.BookDataStore;
import com.tormelin.db.DbFactory;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.DensityUtils;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.novelzone.ZoneDataLoader;
import com.tormelin.zone.style.StyleManager;
import com.jiasoft.novelking.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TextViewerActivity extends ViewerActivity {

	AutoScrollController autoScrollController;
	/** 屏幕亮度设置 */
	BrightnessHelper brightnessHelper;
	/** 底部栏显示或隐藏控制 */
	private BottomBarController bottomBar2;

	/** 后台自动翻页 */
	AutoPager autoPager = null;

	/** 自动滚屏中 */
	public boolean autoScroll;
	public int autoPlaybookMode;

	public static boolean sAllowSwipe = true;

	/** 自动播放 */
	boolean isAutoPlaying = false;

	/** 保存自动滚屏的状态，例如：所在位置 */
	public static Bundle autoScrollState = null;

	public int jumpMode = 0;

	Boolean isListening2 = false;
	public boolean isListening = false;
	boolean needToJumpNext;

	/**
	 * 文本浏览View
	 */
	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;

	DataPullTask dataRequester;

	/** 阅读界面的菜单栏 */
	private View bottomPanel = null;

	View maskView = null;

	StatePanelView statePanel;
	private FrameLayout mainLayout;
	private Button fontButton;

	private Bundle pendingBundle = null;
	private Bundle pendingState = null;

	private TextPanelController textPanelController;

	public static final int LISTEN_REQUEST_CODE = 100007;

	public static final String BUTTON_ID_KEY = "ButtonId";

	public static final String KEY_MARK_BOOK_ID = "markBookId";

	public static final String KEY_LISTEN_BOOK = "listen_book";

	boolean isListenScreen = false;

	private static final int REQUEST_CODE_PERMISSION = 3326;

	private boolean isInitDone = false;

	/** 系统消息 */
	public static final int MSG_SYSTEM = 1240;

	// 初始化章节命令
	public static final int MSG_CHAPTER_LOAD = 100006;
	
	/** 充电电量 */
	public static final int MSG_BATTERY_UPDATE = 100008;
	
	public static final int MSG_SCROLL_END = 100014;
	
	public static final int STATE_LOADING = 9;

	public static final int STATE_READY = 10;

	public static final short DIALOG_ID = 15;

	public static final int AUTO_PLAYBOOK_NORMAL = 1;

	public static final int AUTO_PLAYBOOK_DARK = 2;

	public static final int JUMP_STATE_NEXT = 2;

	public static final long DELAY_MILLIS = 3000L;

	/** 取消翻页 */
	public static final int CANCELED = -3;

	class BooleanHolder {
		BooleanHolder(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean enabled;
	}

	/**
	 * 当前View已经访问过的章节
	 */
	HashSet<Integer> visitedChapters = new HashSet<Integer>();

	public ReadPhoneReceiver phoneReceiver;

	PanelHolder panelHolder;

	private CrashReporter crashReporter;

	private ChapterLoader chapterLoader;

	boolean pendingRefresh;

	private EarphoneChangeBroadcastReceiver earphoneReceiver;

	CancelableTask bookDataSource = null;
	CancelableTask chapterTask = null;

	private BookDataStore bookDataStore = DbFactory.getBookDataStore();

	PageDrawListener pageDrawListener = null;

	int screenWidth = -1;
	int screenHeight2 = -1;

	private boolean exitFullScreen = false;

	private TextPanelController.Callback pageDrawCallback;

	View.OnClickListener clickListener;

	public Handler uiHandler;
	Handler drawFinishHandler;
	private Handler historyHandler;
	private Handler initFinishHandler;
	Handler adjustScrollHandler;
	Handler toolControlHandler;

	private BrightnessHelper.Callback brightnessCallback;
	private BottomBarController.Callback touchCallback;
	private AutoScrollController.Callback autoScrollListener;
	private ReadPhoneReceiver.Callback phoneStateCallback;
	private EarphoneChangeBroadcastReceiver.Callback earphoneCallback;

	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.SCREEN_OFF")) {
				TextViewerActivity.this.stopAutoScroll();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		isListening = true;
		ApplicationInit.readerOpened = true;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		chapterLoader = new ChapterLoader();

		FrameLayout layout = null;
		// 加载布局失败时回收内存后重试一次
		try {
			layout = (FrameLayout) FrameLayout.inflate(this,
					R.layout.textbrowser, null);
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			try {
				layout = (FrameLayout) FrameLayout.inflate(this,
						R.layout.textbrowser, null);
			} catch (Exception ex) {
				super.onCreate(savedInstanceState);
				System.gc();
				finish();
				return;
			}
		}

		SmartSplitChapter.prepare();

		if (savedInstanceState != null) {
			pendingBundle = savedInstanceState;
		}

		// A saved auto-scroll state is only taken over when restoring from a saved instance or
		// when the book is not an epub.
		if (autoScrollState != null) {
			if (savedInstanceState != null || !hasEpubExtension()) {
				pendingState = autoScrollState;
			}
		}

		// 加载资源
		settingContent = ReadSettings.getInstance();

		screen_set = settingContent.getScreenMode();
		if (savedInstanceState != null) {
			isListenScreen = savedInstanceState.getBoolean("isListenScreen",
					false);
		}
		// Screen mode is applied before super.onCreate unless the saved state says this is the
		// listen screen.
		if (!isListenScreen)
			setScreen(screen_set);
		super.onCreate(savedInstanceState);
		disableFlingExit();

		this.setContentView(layout);
		initViews();
		layout.setFocusable(true);

		dataRequester = new DataPullTask();

		finishSynopsis();

		// Without a book path nothing can be shown, so the activity closes right after the views
		// are set up.
		if (bookPath == null) {
			finish();
			return;
		}

		if (settingContent.needsPanelInit()) {
			PanelInitializer.init();
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight2 = dm.heightPixels;

		// Read-only books and books opened from the chapter list or online take their ids from the
		// extras, falling back to the id in the launch URL.
		if ((bookExtras != null && bookExtras.getBoolean("ro", false))
				|| (sourceTag != null && (sourceTag
						.equals("chapteractivity") || sourceTag
						.equals("online")))) {
			if (bookExtras != null) {
				chapterIndex = bookExtras.getInt("chapterIndex");
				siteId = bookExtras.getString("siteID");
				bookId = bookExtras.getString("bookID");
				siteFlag = bookExtras.getInt("siteFlag");
			}
			resolveBookIdFromUrl();
		} else if (!StringUtils.isEmpty((getIntent().getStringExtra("key_primeval_url")))) {
			// 通过启动路径获取相关信息
			Cursor result = DbFactory.getReadDb()
					.queryHistory(bookPath);
			if (result != null && result.getCount() > 0) {
				result.moveToFirst();
				chapterIndex = result.getInt(0);
				siteId = result.getString(1);
				bookId = result.getString(2);
				resolveBookIdFromUrl();
				siteFlag = result.getInt(3);
			}
			if (result != null) {
				// The cursor is closed whether or not it had rows.
				result.close();
			}

		} else if (sourceTag != null
				&& (sourceTag.equals("RARBrowser") || sourceTag
						.equals("history"))) {
			if (TextUtils.isEmpty(webBookUrl)) {
				chapterIndex = bookExtras.getInt("chapterIndex");
			} else {
				chapterIndex = bookExtras.getInt("web_chapter_index");
			}
		} else if (bookExtras != null && hasFileExtension(".epub")) {
			String absolutePath = bookExtras.getString("absolutePath");
			this.bookId = EpubParser.open(absolutePath)
					.getMetadata().getBookId();
		}

		// The cache key prefers a real book id ("0" counts as none), then the web book URL, then
		// the file path.
		String bookUID = null;
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
			bookUID = BookUidHelper.toUid(bookId);
		} else if (!TextUtils.isEmpty(webBookUrl)) {
			bookUID = BookUidHelper.toUid(webBookUrl);
		} else if (!TextUtils.isEmpty(bookPath)) {
			bookUID = BookUidHelper.toUid(bookPath);
		}

		ReadingCache bookCache = null;
		if (!TextUtils.isEmpty(bookUID)) {
			// The soft-referenced in-memory cache wins over the stored one; the entry is always
			// removed from the map so it is used at most once.
			HashMap<String, SoftReference<ReadingCache>> bookCaches = ApplicationInit
					.getReadingCaches();
			SoftReference<ReadingCache> bookCacheRef = bookCaches
					.get(bookUID);
			if (bookCacheRef == null || bookCacheRef.get() == null) {
				bookCache = ReadingCacheStore.load(bookUID);
			} else {
				bookCache = bookCacheRef.get();
			}
			bookCaches.remove(bookUID);
		}

		// With no usable cache the view starts blank at the requested chapter; the intent's
		// chapterIndex overrides the field when present.
		if (bookCache == null || TextUtils.isEmpty(bookCache.getBookPath())) {
			int jumpChapterIndex = chapterIndex;
			try {
				jumpChapterIndex = getIntent().getExtras()
						.getInt("chapterIndex");
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw = new TextDraw(this, bookPath, null, null,
					jumpChapterIndex, chapterName, getSourcePath(), screenWidth,
					screenHeight2);
			// 首次显示空页
			textDraw.setEmptyView(true);
		} else {
			// A cache hit rebuilds the view from the cached path, chapter and page state and draws
			// the cached image first.
			textDraw = new TextDraw(this, bookCache.getBookPath(), bookCache.getAssetPath(),
					bookCache.getSubChapterUrls(), bookCache.getChapterIndex(), bookCache.getChapterName(),
					getSourcePath(), screenWidth, screenHeight2);
			textDraw.setPageDrawHelper(bookCache.getPageDrawHelper());

			// 使用缓存画面
			textDraw.setIsDrawableCache(true);
			ReadStateInfo.getInstance().setBookName(bookCache.getBookName());
			bookCache.restore();
		}
		updateMenuVisibility();
		contentLayout = (RelativeLayout) findViewById(R.id.textbrowseview);
		addReadView();

		refreshStatePanel();
		refreshBannerView();

		textPanelController = new TextPanelController(this);
		textPanelController.setCallback(pageDrawCallback);

		// 打开service,smartSplit
		Intent splitIndent = new Intent(getApplicationContext(),
				SmartSplitChapter.class);
		getApplicationContext().startService(splitIndent);

		registerBookListeners();

		try {
			bottomBar2 = BottomBarController.create(this);
			bottomBar2.setCallback(touchCallback);
			bottomBar2.setViews(new View[]{bottomPanel});
			brightnessHelper = BrightnessHelper.create(this, mainLayout);
			brightnessHelper.setCallback(brightnessCallback);
			autoScrollController = AutoScrollController.create(
					this, mainLayout);
			autoScrollController.setCallback(autoScrollListener);
		} catch (Throwable e) {
			Logger.e(e);
		}

		String primeval = getIntent().getStringExtra("key_primeval_url");
		// The URL check is turned off for good once the data store reports an update result of 1.
		if (primeval != null && DensityUtils.isUrlCheckEnabled()) {
			primeval = DensityUtils.normalizeUrl(primeval);
			String key = this.extractUrlParam(primeval);
			int result = this.bookDataStore.checkUpdate(primeval, key);
			if (result == 1) {
				DensityUtils.setUrlCheckEnabled(false);
			}
		}
		registerScreenReceiver();
		BookReadReceiver.register(this);

		panelHolder = new PanelHolder();
		if (bookExtras != null) {
			exitFullScreen = bookExtras.getBoolean("isFromRabbitMq", false);
		}
		// The opening chapter counts as visited.
		visitedChapters.add(chapterIndex);

		// 从书籍目录下的info文件读取siteId
		if (siteId == null && !TextUtils.isEmpty(bookPath)) {
			File f = new File(bookPath.substring(0,
					bookPath.lastIndexOf('/') + 1)
					+ "info");
			Book book = Book.load(f);
			if (book != null) {
				siteId = book.getSiteId();
			}
		}
		lastChapterIndex = chapterIndex;

		autoScroll = savedInstanceState == null ? getIntent().getBooleanExtra(
				"key_auto_scroll", false) : savedInstanceState
				.getBoolean("key_auto_scroll");

		// Auto scroll is cancelled when the saved state marks it off or when it is blocked; the
		// saved state then records it as on.
		if (autoScroll && autoScrollState != null
				&& !autoScrollState.getBoolean("key_auto_scroll", false)
				|| DensityUtils.isAutoScrollBlocked(this)) {
			autoScroll = false;
			if (autoScrollState != null) {
				autoScrollState.putBoolean("key_auto_scroll", true);
			}
		}

		// After a restore, a jump already consumed is not repeated; jumpMode falls back to 0.
		if (savedInstanceState != null || autoScrollState != null) {
			if (!jumpConsumed) {
				jumpMode = getIntent().getIntExtra("key_jump_state", 0);
			} else {
				jumpMode = 0;
			}
		} else {
			jumpMode = getIntent().getIntExtra("key_jump_state", 0);
		}

		if (autoScrollState != null) {
			// A saved auto-scroll state that no longer matches this book is dropped.
			if (!isStateMatching(autoScrollState)) {
				autoScrollState = null;
			}
		}

		if (jumpMode != 0) {
			jumpConsumed = false;
		}

		// Auto-play mode comes from the intent only on a fresh start or while auto-play is still
		// pending; mode 2 shows the black overlay.
		if (savedInstanceState == null && autoScrollState == null
				|| autoPlaybookPending) {
			autoPlaybookMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlaybookMode == 2) {
				findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlaybookMode = 0;
		}

		int autoPlayBooksFromShop = getIntent().getIntExtra(
				"key_auto_playbook_from_bookshop", 0);
		// A bookshop auto-play request replaces the regular auto-play mode under the same
		// conditions.
		if (autoPlayBooksFromShop != 0) {
			if (savedInstanceState == null && autoScrollState == null
					|| autoPlaybookPending) {
				autoPlaybookMode = getIntent().getIntExtra(
						"key_auto_playbook_from_bookshop", 0);
			} else {
				autoPlaybookMode = 0;
			}
		}
		// Any non-zero mode keeps auto-play pending across recreation.
		if (autoPlaybookMode != 0) {
			autoPlaybookPending = true;
			isAutoPlaying = true;
		}

		// Jumps open without a transition animation.
		if (jumpMode != 0) {
			// 不需要播放动画
			overridePendingTransition(0, 0);
		}

		DensityUtils.applyWindowFlags(this, 34);

		// 跳转下一章
		needToJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);

		DensityUtils.applySystemUi(getWindow().getDecorView());

		// The timer is only restored for rate 3 on URL or archive books with a positive stored
		// value.
		if (getTtsRate() == 3 && (hasBookUrl() || isArchiveFile()) && loadTimerValue() > 0) {
			setGxDelayed(loadTimerValue());
		}

		Intent timeIntent = new Intent(getBaseContext(), OutKeepService.class);
		startService(timeIntent);

		registerButtonReceiver();

		// 注册电话监听
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.PHONE_STATE");
		phoneReceiver = new ReadPhoneReceiver();
		phoneReceiver.setCallback(phoneStateCallback);
		this.registerReceiver(phoneReceiver, iFilter);

		// From here on siteId is never null.
		if (siteId == null) {
			siteId = "";
		}

		LaunchTimer.readerOpenCost = System.currentTimeMillis() - LaunchTimer.startTime;

		earphoneReceiver = new EarphoneChangeBroadcastReceiver();
		earphoneReceiver.setCallback(earphoneCallback);
		EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver,
				earphoneCallback);

		crashReporter = new CrashReporter(this);
		crashReporter.setListener(new CrashListener(this));

		// This second info lookup assumes bookPath has a '/' and that the info file loads, since
		// book is used without a null check below.
		File f = new File(bookPath.substring(0, bookPath.lastIndexOf('/') + 1)
				+ "info");
		Book book = Book.load(f);
		if (!TextUtils.isEmpty(primeval)) {
			String zoneID = DensityUtils
					.getZoneId(DensityUtils.normalizeUrl(getIntent().getStringExtra("key_primeval_url")));
			ActionParser.Params params = ActionParser.Params.parse(getIntent()
					.getStringExtra("key_primeval_url"));
			String bookId = this.bookId;
			// Without parsed params the book name comes from the info file, or an empty string
			// when there is no book id.
			String bookRef = params == null ? this.bookId == null ? "" : book.getName()
					: params.getBookName();
			String siteId = this.siteId;
			// An empty zone id falls back to the info file's zone; a null one becomes empty.
			if (TextUtils.isEmpty(zoneID) && zoneID != null) {
				zoneID = book.getZoneId();
			} else if (zoneID == null) {
				zoneID = "";
			}
			zoneLoader = ZoneDataLoader.load(this, bookId, bookRef,
					siteId, zoneID, new ZoneCallback(this));
			StyleManager.addListener(new StyleCallback(this));
		}

	}

	private boolean hasEpubExtension() {
		boolean isEpub = false;
		if (getIntent() != null) {
			String absolutePath = getIntent().getStringExtra("absolutePath");
			if (absolutePath != null) {
				// The extension check ignores case and surrounding spaces.
				isEpub = absolutePath.trim().toLowerCase().endsWith(".epub");
			}
		}
		return isEpub;
	}

	/**
	 * Only fills bookId when it is still null, taking it from the launch URL.
	 */
	private void resolveBookIdFromUrl() {
		if (bookId == null) {
			String primeval = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(primeval)) {
				bookId = extractUrlParam(primeval);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (textPanelController != null) {
			textPanelController.start();
		}
		isListening = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (textPanelController != null) {
			textPanelController.stop();
		}
		isListening = false;
		// If background auto paging is in state 1 when stopped, this activity is kept as the
		// background reader so paging can continue.
		if (autoPager != null && autoPager.getState() == 1) {
			ReaderHolder.backgroundReader = this;
		}
	}

	/**
	 * Which view counts as the menu depends on the menu config: the text view's own menu or the
	 * mask view.
	 */
	final boolean isReadingViewShown() {
		return (ReadMenuConfig.getInstance().isMenuInText() ? (textDraw != null && textDraw
				.isMenuShown()) : (maskView != null && maskView
				.getVisibility() == View.VISIBLE));
	}

	/**
	 * Not simply the negation of isReadingViewShown: a missing view counts as hidden.
	 */
	final boolean isReadingViewHidden() {
		return (ReadMenuConfig.getInstance().isMenuInText() ? (textDraw == null || (textDraw != null && !textDraw
				.isMenuShown())) : (maskView == null || maskView
				.getVisibility() != View.VISIBLE));
	}

	/** 释放阅读视图及相关控制器 */
	private void releaseResources() {

		if (textDraw != null) {
			try {
				textDraw.stopLoading();
				textDraw.release();
				RelativeLayout mainView = (RelativeLayout) findViewById(R.id.textbrowseview);
				mainView.removeView(textDraw);
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw = null;
		}

		if (bookDataSource != null) {
			bookDataSource.cancel();
			bookDataSource = null;
		}
		if (chapterTask != null) {
			chapterTask.cancel();
			chapterTask = null;
		}

		if (autoPager != null) {
			autoPager.stop(false);
			autoPager = null;
		}

		cancelListenNotification();

		if (autoScrollController != null) {
			autoScrollController.dismiss();
			autoScrollController = null;
		}

		if (brightnessHelper != null) {
			brightnessHelper.release();
			brightnessHelper = null;
		}
		if (bottomBar2 != null) {
			bottomBar2.release();
			bottomBar2 = null;
		}

		// The search panel is closed while the reading view is still shown.
		if (isReadingViewShown()) {
			hideSearchPanel();
		}

		autoScrollState = null;
		pendingBundle = null;
		pendingState = null;
		pageDrawListener = null;
		unbindSplitService();

		// Pending message 4 is dropped so it cannot reach a released view.
		if (messageHandler != null) {
			messageHandler.removeMessages(4);
		}
		if (zoneLoader != null){
			zoneLoader.cancel();
			zoneLoader = null;
		}
		System.gc();
	}

	/**
	 * Uses the same key order as the cache lookup in onCreate: real book id, then web URL, then
	 * path.
	 */
	private void removeCachedBook() {
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
			ReadingCacheStore.remove(bookId);
		} else if (!TextUtils.isEmpty(webBookUrl)) {
			ReadingCacheStore.remove(webBookUrl);
		} else {
			ReadingCacheStore.remove(bookPath);
		}
	}

	/**
	 * 按新的意图重新加载阅读界面
	 */
	@Override
	public void reloadWithIntent(Bundle bookmark, Intent remarkIntent) {
		// Old views and tasks must be released before the base class reads the new intent.
		releaseResources();

		super.reloadWithIntent(bookmark, remarkIntent);
		isListening2 = false;

		int jumpChapterIndex = 0;
		// Local books jump by chapterIndex; web books by web_chapter_index, with the chapter name
		// taken from the stored web chapter when found.
		if (TextUtils.isEmpty(webBookUrl)) {
			// 取出需要跳转到的章节
			jumpChapterIndex = getIntent().getExtras().getInt("chapterIndex");
		} else {
			jumpChapterIndex = getIntent().getExtras().getInt("web_chapter_index");
			if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_id"))) {
				webBookId = getIntent().getExtras().getString("web_book_id");
			}
			if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_siteid"))) {
				webSiteId = getIntent().getExtras().getString("web_book_siteid");
			}
			List<DbWebChapter> chapters = DbFactory.getReadDb().queryWebChapters(webBookId, webSiteId, jumpChapterIndex, 1);
			String reloadChapterName = null;
			if (chapters != null && chapters.size() > 0) {
				reloadChapterName = chapters.get(0).webChp.getName();
			}
			if (!TextUtils.isEmpty(reloadChapterName)) {
				this.chapterName = reloadChapterName;
				ReadStateInfo.getInstance().setChapterName(chapterName);
			}
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight2 = dm.heightPixels;

		// The reload always starts blank; cached pages are not used here.
		textDraw = new TextDraw(this, bookPath, null, null,
				jumpChapterIndex, chapterName, getSourcePath(), screenWidth,
				screenHeight2);
		// 首次显示空页
		textDraw.setEmptyView(true);
		// 设置反映回调的handler
		textDraw.setHistoryHandler(historyHandler);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolControlHandler);
		textDraw.setinitFinishHandler(initFinishHandler);
		textDraw.setAdjustScrollHandler(adjustScrollHandler);
		addReadView();

		refreshStatePanel();
		refreshBannerView();

		if (!TextUtils.isEmpty(webBookUrl)) {
			statePanel.setChapterName(chapterName);
			statePanel.invalidate();
		}

		// Unlike onCreate, bookExtras is assumed non-null here.
		if (bookExtras.getBoolean("ro", false)
				|| (sourceTag != null && (sourceTag
						.equals("chapteractivity") || sourceTag
						.equals("online")))) {
			chapterIndex = bookExtras.getInt("chapterIndex");
			siteId = bookExtras.getString("siteID");
			bookId = bookExtras.getString("bookID");
			resolveBookIdFromUrl();
			siteFlag = bookExtras.getInt("siteFlag");
		}
		registerBookListeners();

		// 从书籍目录下的info文件读取siteId
		if (siteId == null) {
			File f = new File(bookPath.substring(0,
					bookPath.lastIndexOf('/') + 1)
					+ "info");
			Book book = Book.load(f);
			if (book != null) {
				siteId = book.getSiteId();
			}
		}
		if (sourceTag != null && (sourceTag.equals("RARBrowser")
				|| sourceTag.equals("history"))) {
			if (TextUtils.isEmpty(webBookUrl)) {
				chapterIndex = bookExtras.getInt("chapterIndex");
			} else {
				chapterIndex = bookExtras.getInt("web_chapter_index");
			}
		}
		lastChapterIndex = chapterIndex;

		visitedChapters.add(chapterIndex);

		// The saved auto-scroll state survives only if path, chapter name and chapter index all
		// match; -100 as the default index means a missing index never matches.
		if (autoScrollState != null) {
			String tempBookPath = autoScrollState.getString("statePath");
			int savedChapterIndex = autoScrollState.getInt(
					"stateChapterIndex", -100);
			String savedChapterName = autoScrollState
					.getString("stateChapterName");

			if ((!TextUtils.isEmpty(tempBookPath) && !(tempBookPath
					.equals(getIntent().getStringExtra("absolutePath"))))
					|| (!TextUtils.isEmpty(savedChapterName) && !savedChapterName
							.equals(chapterName))
					|| savedChapterIndex != chapterIndex) {
				autoScrollState = null;
			}
		}

		jumpMode = getIntent().getIntExtra("key_jump_state", 0);

		// Controllers released above are created again only if missing.
		try {
			if (bottomBar2 == null) {
				bottomBar2 = BottomBarController.create(this);
				bottomBar2.setCallback(touchCallback);
				bottomBar2.setViews(new View[]{bottomPanel});
			}
			if (brightnessHelper == null) {
				brightnessHelper = BrightnessHelper.create(this, mainLayout);
				brightnessHelper.setCallback(brightnessCallback);
			}
			if (autoScrollController == null) {
				autoScrollController = AutoScrollController
						.create(this, mainLayout);
				autoScrollController.setCallback(autoScrollListener);
			}
		} catch (Throwable e) {
			Logger.e(e);
		}

		autoScroll = bookmark == null ? getIntent().getBooleanExtra(
				"key_auto_scroll", false) : bookmark
				.getBoolean("key_auto_scroll");
		
		// Auto-play is only set from the intent when there is neither a bookmark nor a saved
		// auto-scroll state.
		if (bookmark == null && autoScrollState == null) {
			autoPlaybookMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlaybookMode == 2) {
				findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlaybookMode = 0;
		}
		if (autoPlaybookMode != 0) {
			isAutoPlaying = true;
		} else {
			isAutoPlaying = false;
		}

		if (!isInitDone) {
			initReadState();
		}
		updateMenuVisibility();
		return;
	}

	/**
	 * With no path given, the intent's data path is used; the suffix keeps the dot and is
	 * lower-case, e.g. "Book.TXT" gives ".txt".
	 */
	public void updateChapterPath(String filePath, int chapterIndex) {
		this.filePath = filePath;
		if (this.filePath == null && getIntent().getData() != null) {
			this.filePath = getIntent().getData().getPath();
		}
		if (!TextUtils.isEmpty(this.filePath)) {
			int position = this.filePath.lastIndexOf('.');
			if (position >= 0) {
				fileSuffix = this.filePath.toLowerCase().substring(position);
			}
		}
		// Message 5 is sent before the view reloads.
		messageHandler.sendEmptyMessage(5);
		if (textDraw != null) {
			textDraw.reload();
		}
	}

	/** 章节跳转的msg */
	private void showReturnMessage() {
		StringBuilder sb = new StringBuilder();
		int pos = jumpMode;
		String returnMsg = bookExtras.getString("returnMsg");
		if (!TextUtils.isEmpty(returnMsg)) {
			// The builder is always empty here, so no separator is added; the message is shown
			// once and then removed from the extras.
			if (sb.length() != 0) {
				sb.append("\n");
			}
			sb.append(returnMsg);

			Toast toast = Toast.makeText(getApplicationContext(),
					sb.toString(), Toast.LENGTH_SHORT);
			toast.show();
			bookExtras.remove("returnMsg");
		}

		if (textDraw != null) {
			textDraw.setChapterTitle(getChapterTitle());
		}
		ReadStateInfo.getInstance().setChapterName(getChapterTitle());
		ReadStateInfo.getInstance().setBookName(getBookName());
	}

	/**
	 * Prefers the chapter name, else the state panel title; only a ".txt" or ".zip" ending is cut,
	 * so "a.txt" becomes "a".
	 */
	private String getChapterTitle() {

		String title = null;
		if (!TextUtils.isEmpty(chapterName)) {
			title = chapterName;
		} else {
			title = statePanel.getTitle();

		}
		if (title.lastIndexOf('.') != -1) {
			String suffix = title.toLowerCase().substring(
					title.lastIndexOf('.'));
			if (suffix.endsWith(".txt") || suffix.endsWith(".zip")) {
				title = title.substring(0, title.lastIndexOf('.'));
			}
		}
		title = DensityUtils.formatTitle(title.trim());
		return title;
	}

}
