package com.tormelin.bookread.text;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Reader screen for plain-text books. Every listener, handler and callback is created once in the
 * constructor and bound to this instance, so none of those fields is null by the time any
 * lifecycle method runs.
 */
public class TextViewerActivity extends ViewerActivity {

	/**
	 * Accepts files whose names end with one of the text file endings.
	 */
	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			// The match depends only on the file name and the text-ending resource list.
			// Directories and unreadable files are judged the same way, so a directory whose name
			// carries a text ending is accepted.
			return TextViewerActivity.this.matchFileEnding(file.getName(), com.jiasoft.novelking.R.array.fileEndingText);
		}
	}

	/**
	 * Error codes are negative so they never collide with the non-negative result codes below or
	 * with NO_INDEX.
	 */
	public static final int ERROR_CODE_NOT_FOUND = -12;
	/**
	 * Message codes in the 100001 to 100017 range share one numeric space across the handlers. A
	 * new code must not reuse a value here, because a message sent to the wrong handler would be
	 * read as another request.
	 */
	public static final int MSG_CHAPTER_LOAD = 100006;
	public static final int READ_CLIENT_BAR_CODE = 100007;
	public static final int MSG_BATTERY_UPDATE = 100008;
	public static final int MSG_PAGE_LOADED = 100009;
	public static final int MSG_REFRESH_PAGE = 100010;
	public static final int READ_DO_USER_THREAD = 100011;
	public static final int READ_AUTO_TO_SECOND_THREAD = 100012;
	public static final int MSG_SCROLL_END = 100014;
	public static final int MSG_SCROLL_START = 100015;
	public static final int MSG_CHAPTER_CHANGED = 100017;
	/**
	 * Menu identifiers start at 1, leaving 0 free, just as MSG_NONE reserves 0 for "no message".
	 */
	public static final int MENU_CONTENTS = 1;
	public static final int MENU_BRIGHTNESS = 2;
	public static final int MENU_NEXT_CHAPTER = 3;
	public static final int MENU_PREVIOUS_CHAPTER = 4;
	public static final int MENU_FONT = 5;
	public static final int MENU_SETTING = 6;
	public static final int MENU_BOOKMARK = 7;
	public static final int MENU_SEARCH = 8;
	public static final int MENU_AUTO_SCROLL = 9;
	public static final int MENU_LISTEN = 10;
	/**
	 * Upper bound for the font level. The default level set in the constructor, 5, lies inside it.
	 */
	public static final short MAX_FONT_LEVEL = 15;
	public static final int MODE_PAGED = 1;
	public static final int MODE_SLIDE = 2;
	/**
	 * Fixed at MODE_SLIDE (2), not MODE_PAGED. Being static and final, it is inlined at compile
	 * time, so changing it needs a rebuild of every class that reads it.
	 */
	public static final int readMode = 2;
	public static final long ZOOM_CONTROLS_HIDE_TIMEOUT_MS = 3000L;
	public static final String BUTTON_ID_KEY = "ButtonId";
	public static final int BUTTON_ID_PLAY = 2;
	public static final int BUTTON_ID_CLOSE = 3;
	public static final String EXTRA_MARK_BOOK_ID = "markBookId";
	public static final String CHAPTER_INDEX_KEY = "chapterIndex";
	public static final String CHAPTER_NAME_KEY = "chapterName";
	public static final String FILE_PATH_KEY = "filepath";
	/**
	 * Format template with two %s slots, filled by String.format in order. The first slot comes
	 * before the query string and the second is the book id. Passing fewer arguments throws
	 * MissingFormatArgumentException.
	 */
	public static final String ACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static final String EXTRA_LISTEN_BOOK = "listen_book";
	/**
	 * Request codes passed to startActivityForResult must fit in the lower 16 bits, which means at
	 * most 65535. This value, 123322, and the message constants are larger, so they must not be
	 * used as request codes.
	 */
	public static final int REQUEST_READ_PAGE = 123322;
	public static final String BUTTON_CLICK_ACTION = "com.jiasoft.notifications.intent.action.ButtonClick";
	public static final int MSG_SHOW_TOOLBAR = 1237;
	public static final int MSG_HIDE_TOOLBAR = 1238;
	private static final boolean DEBUG = false;
	/**
	 * Dialog ids are kept in a block of their own, 456 to 462, apart from the message and request
	 * codes.
	 */
	private static final int DIALOG_CHAR_SPACING = 456;
	private static final int DIALOG_LINE_SPACING = 457;
	private static final int DIALOG_MARGIN = 458;
	private static final int DIALOG_JUMP = 460;
	private static final int DIALOG_SEARCH = 462;
	private static final int REQUEST_CODE_LOGIN = 5698;
	private static final int MSG_DISMISS_TOOLBAR = 1236;
	private static final int MSG_UPDATE_PROGRESS = 100;
	private static final int MSG_PROGRESS_DONE = 101;
	private static final int MSG_SHOW_TIP = 231;
	private static final int MSG_HIDE_TIP = 232;
	private static final int MSG_NONE = 0;
	private static final int MSG_LOAD_START = 100001;
	private static final int MSG_LOAD_FINISH = 100002;
	private static final int MSG_LOAD_ERROR = 100003;
	private static final int MSG_LOAD_CHAPTER = 100004;
	private static final int MSG_LOAD_NEXT = 100005;
	public static final int MSG_UPDATE_TOOLBAR = 1239;
	private static final int MSG_AUTO_SCROLL = 100013;
	private static final int MSG_LISTEN_UPDATE = 100016;
	private static final int REQUEST_CODE_BOOKMARK_LIST = 3326;
	/**
	 * DOUBLE_CLICK_INTERVAL, CLICK_INTERVAL and EXIT_INTERVAL are in milliseconds. A second back
	 * press within EXIT_INTERVAL (2000 ms) of the first is meant to count as one gesture.
	 */
	private static final int DOUBLE_CLICK_INTERVAL = 500;
	/**
	 * TOUCH_STATE_REST is 0, the same initial value given to touchState, so a fresh instance
	 * starts at rest. TOUCH_STATE_NONE (-1) is set apart from the active states.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_MOVE = 1;
	private static final int TOUCH_STATE_NONE = -1;
	private static final long CLICK_INTERVAL = 200L;
	private static final int TOUCH_STATE_ZOOM = 2;
	public static final int MSG_REFRESH_TOOLBAR = 1240;
	private static final long EXIT_INTERVAL = 2000L;
	public static final int REQUEST_CODE_PAY = 989;
	public static final int ERROR_CODE_UNKNOWN = -1001;
	private static final int THEME_TYPE_DAY = 0;
	private static final int THEME_TYPE_NIGHT = 1;
	private static final int MSG_LISTEN_START = 4301;
	private static final int MSG_LISTEN_STOP = 4302;
	/**
	 * Result codes are paired by sign. Each failure is the negative of its success, for example
	 * RESULT_JUMP 5 and RESULT_JUMP_FAILED -5, or RESULT_DOWNLOAD 6 and RESULT_DOWNLOAD_FAILED -6.
	 * A new result must keep that pairing free of clashes with NO_INDEX (-1), NO_RESULT (-2) and
	 * CANCELED (-3).
	 */
	public static final int RESULT_JUMP = 5;
	public static final int RESULT_PAGE_NEXT = 1;
	public static final int defaultPad = 10;
	public static final int REQUEST_CODE_FONT = 11;
	public static final int REQUEST_CODE_CONTENTS = 111;
	public static final int REQUEST_CODE_BOOKMARK = 112;
	public static final int RESULT_JUMP_FAILED = -5;
	public static final int NO_INDEX = -1;
	public static final int RESULT_CHAPTER_NEXT = 2;
	public static final int NO_RESULT = -2;
	public static final int RESULT_BOOK_END = 3;
	public static final int CANCELED = -3;
	public static final int RESULT_RELOAD = 4;
	public static final int RESULT_LOAD_FAILED = -4;
	public static final int RESULT_DOWNLOAD = 6;
	public static final int RESULT_DOWNLOAD_FAILED = -6;
	public static final int ERROR_CODE_TIMEOUT = -8;
	public static final int VIEW_TYPE_FOOTER = 9;
	public static final int DEFAULT_TEXT_SIZE_INDEX = 12;
	/**
	 * Static fields are shared by every instance of this activity in the process and outlive any
	 * single screen. A value left here by one reader is seen by the next.
	 */
	public static boolean sAllowSwipe = true;
	/**
	 * Holds auto-scroll state across instances. It starts null, so readers must handle the absence
	 * of a saved state.
	 */
	public static Bundle autoScrollState = null;
	private static String timerPrefsName = "web_book_timer";
	public ButtonBroadcastReceiver buttonReceiver;
	public ReadPhoneReceiver phoneReceiver;
	public boolean needReaderSetting;
	public int mode;
	public long lastLocation;
	NavigationBar navigationBar;
	private FrameLayout mainLayout;
	ReadController readController;
	private ViewGroup recommendContainer;
	View settingPanel;
	TextPageHelper textPageHelper;
	PagerLayout pagerLayout;
	private View recommendView;
	private PagedView pagedView;
	private TextView titleText;
	private TextView progressText;
	private ChapterHelper chapterHelper;
	com.tormelin.common.widget.dialog.CommonDialog loadingDialog;
	StatePanelView statePanel;
	StateBannerView stateBanner;
	private com.tormelin.bookread.text.textpanel.TextPanelController textPanelController;
	boolean isPanelShowing;
	PopupWindow settingPopup;
	PopupWindow brightnessPopup;
	PopupWindow jumpPopup;
	private com.tormelin.common.widget.dialog.CommonDialog dialog2;
	com.tormelin.bookread.text.textpanel.PanelHolder panelHolder;
	private Button fontButton;
	private Button downloadButton;
	private Button moreSettingButton;
	private com.tormelin.common.BottomBarHelper bottomBar2;
	com.tormelin.common.BrightnessHelper brightnessHelper;
	com.tormelin.common.AutoScrollController autoScrollController;
	boolean autoScrollStarted;
	private LinearLayout brightnessLayout;
	int selectedFontIndex;
	int textColorIndex;
	private com.tormelin.bugs.CrashReporter crashReporter;
	private ReaderTaskHelper taskHelper;
	private float lastTouchY;
	private BroadcastReceiver screenReceiver;
	private View bottomBar3;
	private Button backwardButton;
	private Button nextButton;
	private Button contentsButton;
	private ImageView lightMinIcon;
	private ImageView lightMaxIcon;
	private ImageView lightAutoIcon;
	private TextView fontAddView;
	private TextView fontMinText;
	TextView jumpTextView;
	SeekBar brightnessSeekBar2;
	boolean fastScroll;
	com.tormelin.common.BottomMenuHelper bottomMenuHelper;
	boolean isMenuShowing;
	private DragGridView bottomGrid;
	private List<Map<String, Object>> menuItems;
	private Timer autoScrollTimer;
	private Timer secondTimer;
	com.tormelin.common.data.DataPullTask dataRequester;
	private LinearLayout fontSizeLayout;
	HorizontalScrollView horizontalScrollView;
	int scrollOffset;
	private EarphoneChangeBroadcastReceiver earphoneReceiver;
	com.tormelin.zone.pay.order.PayManager payManager;
	/**
	 * Loader for the current chapter. nextChapterTask is a separate slot so the following chapter
	 * can be prepared without replacing the one on screen.
	 */
	com.tormelin.changdulib.reader.BookFileReader chapterTask = null;
	com.tormelin.changdulib.reader.BookFileReader nextChapterTask = null;
	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;
	private int touchState = 0;
	long currentLocation = 0L;
	/**
	 * Marked volatile because it is read from threads other than the one that sets it. Only single
	 * reads and writes are made visible; a check followed by a set is not atomic.
	 */
	volatile boolean autoPlaying = false;
	SeekBar brightnessSeekBar = null;
	EditText searchInput = null;
	Dialog dialog = null;
	/**
	 * Taken from the factory during field initialisation, which runs before the constructor body,
	 * so the store is available to everything the constructor creates.
	 */
	private com.tormelin.database.BookDataStore bookDataStore = com.tormelin.database.DatabaseFactory.getBookDataStore();
	private View contentPanel = null;
	TextView percentText = null;
	View jumpHintView = null;
	View jumpHintHead = null;
	private View bottomJumpPanel = null;
	View endRecommendLayout = null;
	private Button jumpButton = null;
	EditText jumpInput = null;
	private float touchStartX = 0.0F;
	private Animation showTopAnimation = null;
	private Animation hideTopAnimation = null;
	private Animation showBottomAnimation = null;
	private Animation hideBottomAnimation = null;
	File currentFile = null;
	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;
	private boolean firstLoad = true;
	private View loadingView = null;
	private View errorView = null;
	private String fileName = null;
	boolean themeDirty = true;
	boolean isLoading = false;
	String searchKeyword = null;
	/**
	 * Stays null until a position is known, so code reading it must not assume a book is open.
	 */
	com.tormelin.changdulib.reader.ReadPosition readPosition = null;
	boolean lastFinished = false;
	int jumpMode = 0;
	boolean isLoadControl = false;
	boolean isReadRefresh = false;
	private boolean isFirstPage = false;
	private boolean isLastPage = false;
	long lastSplitTime = 0L;
	private Bundle pendingBundle = null;
	private Bundle pendingState = null;
	long jumpFileOffset = 0L;
	String currentUrl = null;
	int fileSerial = 0;
	int jumpChapterIndex = 0;
	/**
	 * Starts at -1, the same value as NO_INDEX, so the first real chapter index always counts as a
	 * change.
	 */
	private int lastChapterIndex = -1;
	boolean isChapterChanged = false;
	private long lastClickTime = 0L;
	private boolean isBackPressed = false;
	private LinearLayout.LayoutParams pagedViewParams = null;
	boolean isRecommendLoading = false;
	com.tormelin.speech.AutoPager autoPager = null;
	public int autoPlaybookMode = 0;
	/**
	 * A boxed Boolean. Assigning null to it later would make unboxing in an if statement throw
	 * NullPointerException.
	 */
	Boolean allowListen = false;
	ArrayList<RecommendItem> recommendBooks = null;
	boolean isRecommendShown = false;
	View recommendEndView = null;
	com.tormelin.bookread.text.textpanel.TextPanelItem currentPanelItem = null;
	private long lastBackTime = 0L;
	/**
	 * selectedStart and selectedEnd both start at -1 to mean no text is selected. Both must be set
	 * together, or a half-set range will be read.
	 */
	int selectedStart = -1;
	int selectedEnd = -1;
	boolean isSelecting = false;
	private boolean isSelectMode = false;
	/**
	 * Records each chapter index once, because a HashSet ignores repeated adds.
	 */
	HashSet<Integer> visitedChapters = new HashSet<>();
	private com.tormelin.textconvert.TextConverter textConverter = new com.tormelin.textconvert.TextConverter();
	public boolean isListenMode = false;
	private boolean canRefresh = false;
	/**
	 * Fixed sizes of 4 page-turn buttons and 3 dividers, one fewer than the buttons. An index past
	 * these sizes throws ArrayIndexOutOfBoundsException.
	 */
	public TextView[] pageTurnButtons = new TextView[4];
	private View[] dividerLines = new View[3];
	boolean firstInitCheckbox = true;
	boolean isSettingChanged = false;
	boolean isFirstShow = true;
	String audioPath = null;
	String audioCachePath = null;
	String listenBookId = null;
	String listenChapterId = null;
	String listenChapterName = null;
	boolean showStatusBar = true;
	/**
	 * Final defaults that can only be set in the constructor: font level 5 and line level 4.
	 */
	private final int defaultFontLevel;
	private final int defaultLineLevel;
	private com.tormelin.bookread.text.textpanel.TextPanelController.PageDrawCallback pageDrawCallback;
	ServiceConnection serviceConnection;
	ReaderCallback readerCallback;
	com.tormelin.common.data.PullListener<ProtocolData.Response_30010> commentPullListener;
	private View.OnClickListener backClickListener;
	private View.OnClickListener titleClickListener;
	Handler loadHandler;
	DialogInterface.OnClickListener dialogClickListener;
	Handler uiHandler;
	View.OnClickListener menuClickListener;
	private View.OnClickListener fontClickListener;
	private View.OnClickListener brightnessClickListener;
	private View.OnClickListener jumpClickListener;
	int scrollSpeed;
	int maxScrollSpeed;
	private SeekBar.OnSeekBarChangeListener progressSeekListener;
	Handler progressHandler;
	TextWatcher jumpTextWatcher;
	private View.OnClickListener previousChapterClickListener;
	private View.OnClickListener nextChapterClickListener;
	private View.OnClickListener contentsClickListener;
	private View.OnClickListener settingClickListener;
	public Handler uiHandler2;
	Handler toolbarHandler;
	private Handler historyHandler;
	Handler exitHandler;
	Handler downloadHandler;
	private Handler handler;
	Handler searchHandler;
	private View.OnTouchListener touchListener;
	Handler listenHandler;
	private com.tormelin.zone.pay.PayHelper.Callback payCallback;
	Handler purchaseHandler;
	private com.tormelin.common.BrightnessHelper.Listener brightnessListener;
	private com.tormelin.common.BottomBarHelper.Callback touchCallback;
	private com.tormelin.common.AutoScrollController.Listener autoScrollListener;
	Handler autoScrollHandler;
	com.tormelin.speech.SpeechCallback listenEngine;
	private PagedView.PageListener pageListener;
	private View.OnClickListener bookmarkClickListener;
	private View.OnClickListener searchClickListener;
	private View.OnClickListener autoScrollClickListener;
	private View.OnClickListener listenClickListener;
	int listenState;
	boolean isListenPaused;
	private boolean isListenStopped;
	private int listenRetryCount;
	Handler settingHandler;
	GridView gridView;
	private int pageOffset;
	private File[] textFiles;
	private com.tormelin.setting.ReadTheme[] dayThemes;
	private com.tormelin.setting.ReadTheme[] nightThemes;
	private com.tormelin.setting.ReadTheme[] customThemes;
	private Drawable[] topDrawables;
	private Drawable[] bottomDrawables;
	private Drawable[] centerDrawables;
	private TextViewerActivity.SchemeAdapter schemeAdapter;
	boolean schemeChanged;
	private com.tormelin.setting.ReadTheme[] backgroundThemes;
	private com.tormelin.setting.ReadTheme[] colorThemes;
	boolean isThemeEditing;
	boolean isThemeSaved;
	private View.OnClickListener themeClickListener;
	private View.OnLongClickListener themeLongClickListener;
	AdapterView.OnItemLongClickListener schemeItemLongClickListener;
	AdapterView.OnItemClickListener schemeItemClickListener;
	private View.OnClickListener dayNightClickListener;
	private View.OnClickListener fontAddClickListener;
	private View.OnClickListener fontMinusClickListener;
	private View.OnClickListener lineSpaceClickListener;
	private View.OnClickListener paddingClickListener;
	private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
	private SeekBar.OnSeekBarChangeListener autoScrollSeekListener;
	private View.OnClickListener moreSettingClickListener;
	private View.OnClickListener screenOrientationClickListener;
	private View.OnClickListener turnModeClickListener;
	private View.OnClickListener fullScreenClickListener;
	private View.OnClickListener convertClickListener;
	private ReadPhoneReceiver.Callback phoneCallback;
	private EarphoneChangeBroadcastReceiver.Callback earphoneCallback;
	View.OnClickListener shareClickListener;
	private View.OnClickListener downloadClickListener;

	/**
	 * Every collaborator receives this instance while it is still being built. Their constructors
	 * must only store the reference; calling back into the activity here would see fields that are
	 * not assigned yet, since assignments run in the order listed.
	 */
	public TextViewerActivity() {
		defaultFontLevel = 5;
		defaultLineLevel = 4;
		pageDrawCallback = new ViewerPageDrawCallback(this);
		serviceConnection = new ViewerServiceConnection(this);
		readerCallback = new ViewerReaderCallback(this);
		commentPullListener = new CommentPullListener(this);
		backClickListener = new BackClickListener(this);
		titleClickListener = new TitleClickListener(this);
		loadHandler = new LoadHandler(this);
		dialogClickListener = new DialogClickListener(this);
		uiHandler = new UiHandler(this);
		menuClickListener = new MenuClickListener(this);
		fontClickListener = new FontClickListener(this);
		brightnessClickListener = new BrightnessClickListener(this);
		jumpClickListener = new JumpClickListener(this);
		// Auto-scroll starts at speed 3 with a ceiling of 30. Any value taken from a seek bar
		// should be kept inside that range.
		scrollSpeed = 3;
		maxScrollSpeed = 30;
		progressSeekListener = new ProgressSeekListener(this);
		progressHandler = new ProgressHandler(this);
		jumpTextWatcher = new JumpTextWatcher(this);
		previousChapterClickListener = new PreviousChapterClickListener(this);
		nextChapterClickListener = new NextChapterClickListener(this);
		contentsClickListener = new ContentsClickListener(this);
		settingClickListener = new SettingClickListener(this);
		uiHandler2 = new UiSecondHandler(this);
		toolbarHandler = new ToolbarHandler(this);
		historyHandler = new HistoryHandler(this);
		exitHandler = new ExitHandler(this);
		downloadHandler = new DownloadHandler(this);
		handler = new ViewerHandler(this);
		searchHandler = new SearchHandler(this);
		touchListener = new ViewerTouchListener(this);
		listenHandler = new ListenHandler(this);
		payCallback = new ViewerPayCallback(this);
		purchaseHandler = new PurchaseHandler(this);
		brightnessListener = new ViewerBrightnessListener(this);
		touchCallback = new ViewerBottomBarCallback(this);
		autoScrollListener = new ViewerAutoScrollListener(this);
		autoScrollHandler = new AutoScrollHandler(this);
		listenEngine = new ViewerSpeechCallback(this);
		pageListener = new ViewerPageListener(this);
		bookmarkClickListener = new BookmarkClickListener(this);
		searchClickListener = new SearchClickListener(this);
		autoScrollClickListener = new AutoScrollClickListener(this);
		listenClickListener = new ListenClickListener(this);
		listenState = 0;
		isListenPaused = false;
		isListenStopped = false;
		listenRetryCount = 0;
		settingHandler = new SettingHandler(this);
		gridView = null;
		pageOffset = 0;
		textFiles = null;
		dayThemes = null;
		nightThemes = null;
		customThemes = null;
		topDrawables = null;
		bottomDrawables = null;
		centerDrawables = null;
		schemeAdapter = null;
		// Starts true so the scheme list is built on first use. isThemeSaved also starts true,
		// because nothing has been edited yet.
		schemeChanged = true;
		backgroundThemes = null;
		colorThemes = null;
		isThemeEditing = false;
		isThemeSaved = true;
		themeClickListener = new ThemeClickListener(this);
		themeLongClickListener = new ThemeLongClickListener(this);
		schemeItemLongClickListener = new SchemeItemLongClickListener(this);
		schemeItemClickListener = new SchemeItemClickListener(this);
		dayNightClickListener = new DayNightClickListener(this);
		fontAddClickListener = new FontAddClickListener(this);
		fontMinusClickListener = new FontMinusClickListener(this);
		lineSpaceClickListener = new LineSpaceClickListener(this);
		paddingClickListener = new PaddingClickListener(this);
		brightnessSeekListener = new BrightnessSeekListener(this);
		autoScrollSeekListener = new AutoScrollSeekListener(this);
		moreSettingClickListener = new MoreSettingClickListener(this);
		screenOrientationClickListener = new ScreenOrientationClickListener(this);
		turnModeClickListener = new TurnModeClickListener(this);
		fullScreenClickListener = new FullScreenClickListener(this);
		convertClickListener = new ConvertClickListener(this);
		phoneCallback = new ViewerPhoneCallback(this);
		earphoneCallback = new ViewerEarphoneCallback(this);
		shareClickListener = new ShareClickListener(this);
		downloadClickListener = new DownloadClickListener(this);
	}

	/**
	 * Identifies this screen to BaseActivity as the text viewer, so behaviour chosen by activity
	 * type uses the text_view branch.
	 */
	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.text_view;
	}

}
