package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.jiasoft.novelking.R;
import com.tormelin.AbstractActivityGroup;
import com.tormelin.EventTracker;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.FeatureConfig;
import com.tormelin.LaunchTimer;
import com.tormelin.ReadMenuConfig;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndb.license.NdbLicenseChecker;
import com.tormelin.bookread.text.cache.ReadingCache;
import com.tormelin.bookread.text.cache.ReadingCacheStore;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.readfile.ReadLocation;
import com.tormelin.bookread.text.textpanel.PageTurnRequest;
import com.tormelin.bookread.text.textpanel.PanelHolder;
import com.tormelin.bookread.text.textpanel.PanelInitializer;
import com.tormelin.bookread.text.textpanel.ReadStateInfo;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelController;
import com.tormelin.bookread.ndb.login.LoginHelper;
import com.tormelin.bookread.ndl.NdlInfo;
import com.tormelin.bookread.ndl.NdlParser;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookFileHelper;
import com.tormelin.database.BookDbHelper;
import com.tormelin.bookshelf.BookShelfData.BookInfo;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.bookshelf.BookShelfManager;
import com.tormelin.bookshelf.StoreBookManager;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileDialogFactory;
import com.tormelin.bugs.CrashReporter;
import com.tormelin.changdulib.encoding.EncodingDetector;
import com.tormelin.changdulib.readfile.TextSearcher;
import com.tormelin.changdulib.text.ChapterTextSource;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.AutoScrollController;
import com.tormelin.common.BottomBarController;
import com.tormelin.common.BrightnessHelper;
import com.tormelin.common.DrawableUtils;
import com.tormelin.common.ReadStateKeeper;
import com.tormelin.common.ReadingTimer;
import com.tormelin.common.ScreenConfig;
import com.tormelin.common.SkinResources;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.common.view.SeekBarHelper;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.common.widget.dialog.LoadingDialog;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookmarkDatabase;
import com.tormelin.database.DatabaseFactory;
import com.tormelin.database.HistoryDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadUtils;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.favorite.model.NoteRange;
import com.tormelin.home.Changdu;
import com.tormelin.listen.ListenController;
import com.tormelin.listen.ListenEngine;
import com.tormelin.listen.TtsEngine;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.BookPayCache;
import com.tormelin.payment.PayInfoLoader;
import com.tormelin.permission.PermissionBuilder;
import com.tormelin.permission.PermissionRequest;
import com.tormelin.permission.PermissionType;
import com.tormelin.plugin.PluginManager;
import com.tormelin.realvoice.notify.ListenNotification;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.skin.SkinManager;
import com.tormelin.tts.TtsSettings;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.util.AudioStateUtils;
import com.tormelin.util.DensityUtils;
import com.tormelin.util.TextConverter;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.wml.action.ArticleAction;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.UrlParser;
import com.tormelin.zone.download.ChapterDownloader;
import com.tormelin.zone.download.DownloadPaths;
import com.tormelin.zone.download.DownloadTask;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.DownloadLauncher;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.VolumeInfo;
import com.tormelin.zone.novelzone.ZoneDataLoader;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.style.StyleManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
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
			return TextViewerActivity.this.matchesFileEnding(file.getName(), com.jiasoft.novelking.R.array.fileEndingText);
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
	static final int MSG_DISMISS_TOOLBAR = 1236;
	private static final int MSG_UPDATE_PROGRESS = 100;
	private static final int MSG_PROGRESS_DONE = 101;
	private static final int MSG_SHOW_TIP = 231;
	private static final int MSG_HIDE_TIP = 232;
	private static final int MSG_NONE = 0;
	static final int MSG_LOAD_START = 100001;
	private static final int MSG_LOAD_FINISH = 100002;
	static final int MSG_LOAD_ERROR = 100003;
	private static final int MSG_LOAD_CHAPTER = 100004;
	private static final int MSG_LOAD_NEXT = 100005;
	public static final int MSG_UPDATE_TOOLBAR = 1239;
	static final int MSG_AUTO_SCROLL = 100013;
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
	static final int MSG_LISTEN_START = 4301;
	static final int MSG_LISTEN_STOP = 4302;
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
	private ViewGroup recommendContainer;
	View settingPanel;
	TextPageHelper textPageHelper;
	PagerLayout pagerLayout;
	private View recommendView;
	private PagedView pagedView;
	private TextView titleText;
	private TextView progressText;
	private ChapterHelper chapterHelper;
	StatePanelView statePanel;
	StateBannerView stateBanner;
	private com.tormelin.bookread.text.textpanel.TextPanelController textPanelController;
	boolean isPanelShowing;
	PopupWindow settingPopup;
	PopupWindow brightnessPopup;
	PopupWindow jumpPopup;
	com.tormelin.bookread.text.textpanel.PanelHolder panelHolder;
	private Button fontButton;
	private Button downloadButton;
	private Button moreSettingButton;
	com.tormelin.common.BrightnessHelper brightnessHelper;
	com.tormelin.common.AutoScrollController autoScrollController;
	boolean autoScrollStarted;
	private LinearLayout brightnessLayout;
	int selectedFontIndex;
	int textColorIndex;
	private com.tormelin.bugs.CrashReporter crashReporter;
	private float lastTouchY;
	private BroadcastReceiver screenReceiver;
	View settingPanelView;
	private Button backwardButton;
	private Button nextButton;
	private Button contentsButton;
	private ImageView lightMinIcon;
	private ImageView lightMaxIcon;
	private ImageView lightAutoIcon;
	private TextView fontAddView;
	private TextView fontMinText;
	TextView jumpTextView;
	SeekBar brightnessSeekBar;
	boolean fastScroll;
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
	/**
	 * Loader for the current chapter. nextChapterTask is a separate slot so the following chapter
	 * can be prepared without replacing the one on screen.
	 */
	com.tormelin.changdulib.reader.TextReader chapterTask = null;
	com.tormelin.changdulib.reader.TextReader nextChapterTask = null;
	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;
	private int touchState = 0;
	long currentLocation = 0L;
	/**
	 * Marked volatile because it is read from threads other than the one that sets it. Only single
	 * reads and writes are made visible; a check followed by a set is not atomic.
	 */
	volatile boolean autoPlaying = false;
	SeekBar progressSeekBar = null;
	EditText searchInput = null;
	Dialog dialog = null;
	/**
	 * Taken from the factory during field initialisation, which runs before the constructor body,
	 * so the store is available to everything the constructor creates.
	 */
	private com.tormelin.database.BookDataStore bookDataStore = com.tormelin.database.DatabaseFactory.getBookDataStore();
	View contentPanel = null;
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
	int lastChapterIndex = -1;
	boolean isChapterChanged = false;
	private long lastClickTime = 0L;
	private boolean isBackPressed = false;
	private LinearLayout.LayoutParams pagedViewParams = null;
	boolean isRecommendLoading = false;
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
	com.tormelin.common.data.DataPullListener commentPullListener;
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
	public Handler preloadWaitHandler;
	Handler toolbarHandler;
	private Handler historyHandler;
	Handler exitHandler;
	Handler downloadHandler;
	Handler viewerHandler;
	Handler searchHandler;
	private View.OnTouchListener touchListener;
	Handler listenHandler;
	private com.tormelin.zone.pay.PayHelper.Callback payCallback;
	Handler purchaseHandler;
	Handler autoScrollHandler;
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
	int pageOffset;
	private File[] textFiles;
	private com.tormelin.setting.ColorScheme[] dayThemes;
	private com.tormelin.setting.ColorScheme[] nightThemes;
	private com.tormelin.setting.ColorScheme[] customThemes;
	private Drawable[] topDrawables;
	private Drawable[] bottomDrawables;
	private Drawable[] centerDrawables;
	boolean schemeChanged;
	private com.tormelin.setting.ColorScheme[] backgroundThemes;
	private com.tormelin.setting.ColorScheme[] colorThemes;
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
		jumpInChapterClickListener = new JumpInChapterClickListener(this);
		jumpOtherClickListener = new JumpOtherClickListener(this);
		// Auto-scroll starts at speed 3 with a ceiling of 30. Any value taken from a seek bar
		// should be kept inside that range.
		scrollSpeed = 3;
		maxScrollSpeed = 30;
		progressSeekListener = new ProgressSeekListener(this);
		progressHandler = new ReadProgressHandler(this);
		jumpTextWatcher = new JumpTextWatcher(this);
		previousChapterClickListener = new PreviousChapterClickListener(this);
		nextChapterClickListener = new NextChapterClickListener(this);
		contentsClickListener = new ContentsClickListener(this);
		settingClickListener = new SettingClickListener(this);
		preloadWaitHandler = new PreloadWaitHandler(this);
		toolbarHandler = new ToolbarHandler(this);
		historyHandler = new HistoryHandler(this);
		exitHandler = new ExitHandler(this);
		downloadHandler = new DownloadHandler(this);
		viewerHandler = new ViewerHandler(this);
		searchHandler = new SearchHandler(this);
		touchListener = new ViewerTouchListener(this);
		listenHandler = new ListenHandler(this);
		payCallback = new ViewerPayCallback(this);
		purchaseHandler = new PurchaseHandler(this);
		brightnessCallback = new ViewerBrightnessListener(this);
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
		downloadListener = new ChapterDownloadListener(this);
		moreSettingClickListener = new MoreSettingClickListener(this);
		screenOrientationClickListener = new ScreenOrientationClickListener(this);
		turnModeClickListener = new TurnModeClickListener(this);
		fullScreenClickListener = new FullScreenClickListener(this);
		convertClickListener = new ConvertClickListener(this);
		phoneCallback = new ViewerPhoneCallback(this);
		earphoneCallback = new ViewerEarphoneCallback(this);
		shareClickListener = new ShareClickListener(this);
		downloadClickListener = new DownloadClickListener(this);
		onShortcutClick = new ShortcutClickListener(this);
		onUpdateClick = new UpdateClickListener(this);
		onErrorReportClick = new ErrorReportClickListener(this);
		chatClickListener = new ChatClickListener(this);
		rightClickListener = new RightClickListener(this);
		webbookClickListener = new WebbookClickListener(this);
	}

	/**
	 * Identifies this screen to BaseActivity as the text viewer, so behaviour chosen by activity
	 * type uses the text_view branch.
	 */
	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.text_view;
	}
	/** 底部栏显示或隐藏控制 */
	private BottomBarController bottomBarController;

	/** 自动滚屏中 */
	public boolean autoScroll;

	/** 自动播放 */
	boolean isAutoPlaying = false;

	Boolean isListening2 = false;
	public boolean isListening = false;
	boolean needToJumpNext;

	/** 阅读界面的菜单栏 */
	private View topPanel = null;

	View maskView = null;

	boolean isListenScreen = false;

	private boolean isInitDone = false;
	
	public static final int STATE_LOADING = 9;

	public static final int STATE_READY = 10;

	public static final short DIALOG_ID = 15;

	public static final int AUTO_PLAYBOOK_NORMAL = 1;

	public static final int AUTO_PLAYBOOK_DARK = 2;

	public static final int JUMP_STATE_NEXT = 2;

	class BooleanHolder {
		BooleanHolder(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean enabled;
	}

	ChapterLoader chapterLoader;

	boolean pendingRefresh;

	int screenWidth = -1;
	int screenHeight = -1;

	private boolean exitFullScreen = false;

	View.OnClickListener clickListener;
	Handler drawFinishHandler;
	private Handler initFinishHandler;
	Handler adjustScrollHandler;
	Handler toolControlHandler;

	private BrightnessHelper.Callback brightnessCallback;
	private BottomBarController.Callback touchCallback;
	private AutoScrollController.Callback autoScrollListener;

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

		screen_set = settingContent.getScreenOrientation();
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
		// A new reader is told how the menu opens; keys wait until the tip is tapped away.
		GuideManager.showGuide(this, GuideManager.GuideType.text_viewer);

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
		screenHeight = dm.heightPixels;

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
		} else if (!StringUtil.isEmpty((getIntent().getStringExtra("key_primeval_url")))) {
			// 通过启动路径获取相关信息
			Cursor result = DatabaseFactory.getHistoryDatabase()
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
		} else if (bookExtras != null && isFileType(".epub")) {
			String absolutePath = bookExtras.getString("absolutePath");
			this.bookId = EpubParser.open(absolutePath)
					.getMetadata().getBookId();
		}

		// The cache key prefers a real book id ("0" counts as none), then the web book URL, then
		// the file path.
		String bookUID = null;
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
			bookUID = com.tormelin.bookshelf.BookKeyUtil.toKey(bookId);
		} else if (!TextUtils.isEmpty(webBookUrl)) {
			bookUID = com.tormelin.bookshelf.BookKeyUtil.toKey(webBookUrl);
		} else if (!TextUtils.isEmpty(bookPath)) {
			bookUID = com.tormelin.bookshelf.BookKeyUtil.toKey(bookPath);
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
					screenHeight);
			// 首次显示空页
			textDraw.setEmptyView(true);
		} else {
			// A cache hit rebuilds the view from the cached path, chapter and page state and draws
			// the cached image first.
			textDraw = new TextDraw(this, bookCache.getBookPath(), bookCache.getAssetPath(),
					bookCache.getSubChapterUrls(), bookCache.getChapterIndex(), bookCache.getChapterName(),
					getSourcePath(), screenWidth, screenHeight);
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
			bottomBarController = BottomBarController.create(this);
			bottomBarController.setCallback(touchCallback);
			bottomBarController.setViews(new View[]{topPanel});
			brightnessHelper = BrightnessHelper.create(this, mainLayout);
			brightnessHelper.setCallback(brightnessCallback);
			autoScrollController = AutoScrollController.create(
					this, mainLayout);
			autoScrollController.setCallback(autoScrollListener);
		} catch (Throwable e) {
			LogUtil.e(e);
		}

		String primeval = getIntent().getStringExtra("key_primeval_url");
		// The URL check is turned off for good once the data store reports an update result of 1.
		if (primeval != null && DensityUtils.isUrlCheckEnabled()) {
			primeval = DensityUtils.normalizeUrl(primeval);
			String key = this.parseBookId(primeval);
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
				|| DensityUtils.isAutoScrollDisabled(this)) {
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
			if (!isSameChapterState(autoScrollState)) {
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

		getWindow().setSoftInputMode(34);

		// 跳转下一章
		needToJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);

		DensityUtils.applySystemUi(getWindow().getDecorView());

		// The timer is only restored for rate 3 on URL or archive books with a positive stored
		// value.
		if (getTtsRate() == 3 && (hasBookUrl() || isArchiveFile()) && loadTimerValue() > 0) {
			startTick(loadTimerValue());
		}

		Intent timeIntent = new Intent(getBaseContext(), OutKeepService.class);
		startService(timeIntent);

		registerButtonReceiver();

		// 注册电话监听
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.PHONE_STATE");
		phoneReceiver = new ReadPhoneReceiver();
		phoneReceiver.setCallback(phoneCallback);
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
			ActionParser.ActionUrl params = ActionParser.ActionUrl.parse(getIntent()
					.getStringExtra("key_primeval_url"));
			String bookId = this.bookId;
			// Without parsed params the book name comes from the info file, or an empty string
			// when there is no book id.
			String bookRef = params == null ? this.bookId == null ? "" : book.getName()
					: params.getParameter("bookname");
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
				bookId = parseBookId(primeval);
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
			com.tormelin.ReaderContext.pendingReader = this;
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
	protected void releaseResources() {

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
		if (bottomBarController != null) {
			bottomBarController.release();
			bottomBarController = null;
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
		if (viewerHandler != null) {
			viewerHandler.removeMessages(4);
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
			List<DbWebChapter> chapters = DatabaseFactory.getWebChapterDb().getChapters(webBookId, webSiteId, jumpChapterIndex, 1);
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
		screenHeight = dm.heightPixels;

		// The reload always starts blank; cached pages are not used here.
		textDraw = new TextDraw(this, bookPath, null, null,
				jumpChapterIndex, chapterName, getSourcePath(), screenWidth,
				screenHeight);
		// 首次显示空页
		textDraw.setEmptyView(true);
		// 设置反映回调的handler
		textDraw.setHistoryHandler(historyHandler);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolbarHandler);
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
			if (bottomBarController == null) {
				bottomBarController = BottomBarController.create(this);
				bottomBarController.setCallback(touchCallback);
				bottomBarController.setViews(new View[]{topPanel});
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
			LogUtil.e(e);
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
				fileExtension = this.filePath.toLowerCase().substring(position);
			}
		}
		// Message 5 is sent before the view reloads.
		viewerHandler.sendEmptyMessage(5);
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

	/*
	 * Reader screen for a text chapter: builds the TextDraw view, places the state panel and banner
	 * around it, and moves between chapters.
	 */
	
	public static final long AUTO_SCROLL_DELAY_MILLIS = 3000l;
	private JumpHelper jumpHelper;
	
	//文件输入流服务类
	com.tormelin.changdulib.reader.TextReader bookDataSource = null;

	View bottomBar = null;
	View hintPanel = null;
	
	private Button searchButton = null;

	boolean firstResume = true;
	boolean pendingMessage = false;
	int searchResultCount = 0;
	boolean searchFinished = false;

	private boolean isSplitPending = false;

	boolean startAtFirstPage = false;

	boolean needsRedraw = true;


	private View.OnClickListener seekClickListener;
	private View.OnClickListener revokeClickListener;
	View.OnClickListener toolClickListener;
	private View.OnClickListener jumpOtherClickListener;
	private View.OnClickListener jumpInChapterClickListener;
	com.tormelin.core.ReadTracker readTracker;
	private View.OnClickListener pageButtonListener;
	private View.OnClickListener rightClickListener;
	private View.OnClickListener webbookClickListener;
	private View.OnClickListener chatClickListener;
	private View.OnClickListener leftClickListener;
	
	/**
	 * Captures the reading position for the current page mode; returns null until both textDraw
	 * and statePanel exist.
	 */
	@Override
	protected ViewerActivity.ReadState buildReadState()
	{
		ViewerActivity.ReadState state = null;
		if (textDraw != null && statePanel != null) {
			// Mode 0 reads the scroll position and mode 1 the page position; slide mode and any
			// unknown mode take currentLocation and pageOffset kept by this activity.
			switch (settingContent.getPageMode()) {
			case 0:
				state = new ViewerActivity.ReadState(textDraw.getPageStart(),
						textDraw.getPageLocation(),
						statePanel.getPercent(),
						textDraw.getPageIndex()
						);
				break;
			case 1:
				state = new ViewerActivity.ReadState(textDraw.getPageStart(),
						textDraw.getPageLocation(),
						statePanel.getPercent(),
						textDraw.getPageIndex()
						);
				break;
			case MODE_SLIDE:
			default:
				state = new ViewerActivity.ReadState(textDraw.getPageStart(),
						currentLocation,
						statePanel.getPercent(),
						pageOffset
						);
				break;
			}
		}

		return state;
	}
	

	
	@Override
	protected void handleMessage(int what, Object arg1, Bundle data)
	{
		switch (what) {
		case MSG_RELOAD:
			// Only acts when the activity is enabled and filePath is empty or names no existing
			// file; the null check on a new File can never be true.
			if (arg1 != null && isEnable
					&&( TextUtils.isEmpty(filePath) || (new File(filePath) ==null) || (! new File(filePath).exists())))
				if (isSearchHit((Integer) arg1)||
						(((Integer) arg1).intValue() != 1&&(textDraw == null || !isListening2))
					)
				showWaiting(false, 0, false);
		break;
		case 100001:
			refreshTextView();
			break;

		case TextSearcher.MSG_FOUND:
			{
				long location = data.getLong("location");
				int offset = data.getInt("index");
				
				if (searchKeyword != null) {
					textDraw.setKeywords(searchKeyword);
					textDraw.jumpTo(location, offset, 0);
					refreshTextView();
					textDraw.setWaiting(false);
					pendingMessage = false;
					searchButton.setEnabled(true);
				} else {
					pendingMessage = false;
				}
			}
			break;

		// Search has ended; the toast depends on whether any result was counted.
		case TextSearcher.MSG_END:
			hideWaiting();
			if (textDraw != null) {
				textDraw.setWaiting(false);
			}
			pendingMessage = false;
			searchButton.setEnabled(true);

			searchFinished = true;

			if (searchResultCount != 0) {
				Toast.makeText(getApplicationContext(), R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.noFound, Toast.LENGTH_LONG).show();
			}

			break;

		// Search cancel: acts only while a search message is pending, and always drops the keyword
		// so later step results are ignored.
		case TextSearcher.MSG_CANCELLED:
			if (pendingMessage) {
				hideWaiting();
				if (textDraw != null) {
					textDraw.setWaiting(false);
				}

				searchButton.setEnabled(true);
				
				if (searchResultCount > 0) {
					clearSearch();
				}

				searchKeyword = null;
				
			}
			break;

		// Exceptions are logged here so a failed rebuild does not escape the message loop.
		case 100005:
			try {
				initTextDraw();
			} catch (Exception e) {
				com.tormelin.changdulib.util.LogUtil.e(e);
			}
			break;
		case 100016:
			try {
				loadNextChapter2();
			} catch (Exception e) {
				com.tormelin.changdulib.util.LogUtil.e(e);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * True only for code 1 with a reader that is loading, has failed, or is idle on its last page
	 * while listening.
	 */
	private boolean isSearchHit(Integer arg1) {
		return null != arg1 && arg1.intValue() ==1 && textDraw != null &&
				( textDraw.getLoadState() ==TextDraw.LOAD_STATE_LOADING ||textDraw.getLoadState() ==TextDraw.LOAD_STATE_FAILED ||
						(isListening2 && textDraw.isLastPage() && textDraw.getLoadState() == TextDraw.LOAD_STATE_IDLE)
					
				);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}
	
	/**
	 * Opens the chapter identify screen with the current path, detected encoding and reading
	 * position; the result comes back under request code 989.
	 */
	private void launchChapterIdentify(boolean bCancel, int pCode) {
		Bundle bundle;
		String path;
		String extra;
		// For HTML books the path comes from the reader instead of bookPath.
		if (matchesFileEnding(R.array.fileEndingHTML))
			path = textDraw.getHtmlPath();
		else
			path = bookPath;

		Intent intent = new Intent(this, ChapterIdentify.class);
		bundle = new Bundle();
		bundle.putString("absolutePath", path);
		if (chapterName != null)
			bundle.putString("chapterName", chapterName);
		extra = getIntent().getStringExtra("key_primeval_url");

		int nCode = EncodingDetector.getCode(path);
		bundle.putInt("code", nCode);

		intent.putExtras(bundle);
		
		String markBookId = parseBookId(extra);
		
		intent.putExtra("filepath", bookPath);
		intent.putExtra(EXTRA_MARK_BOOK_ID, markBookId);
		intent.putExtra(CHAPTER_INDEX_KEY, chapterIndex);
		intent.putExtra("key_primeval_url",
				getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		// Location and index follow page mode: mode 0 uses scroll values, every other mode uses
		// page values.
		intent.putExtra("read_location",
				settingContent.getPageMode() == 0 ? textDraw.getPageLocation() : textDraw.getPageLocation());
		intent.putExtra("percent", statePanel.getPercent());
		intent.putExtra("_index", settingContent.getPageMode() == 0 ? textDraw.getPageIndex() : textDraw.getPageIndex());
		startActivityForResult(intent, 989);
	}

	/**
	 * Dropping bookDataSource makes the next loadChapterAsync reopen the file; the handler message
	 * and catalog flag are set only when fileHandler exists.
	 */
	public void setFilePath(String filePath) {
		// 关闭当前文档
		this.bookDataSource = null;
		// 设置新的文档
		this.filePath = filePath;
		if(fileHandler != null) {
			fileHandler.sendEmptyMessage(1);
			catalogChanged = true;
		}
	}

	/**
	 * Runs the loader when there is a file and no open source or the reader wants the next
	 * chapter, or when paging forward with a next chapter path.
	 */
	@Override
	protected void loadChapterAsync(boolean pageDir) {
		if (!TextUtils.isEmpty(this.filePath) && (bookDataSource == null || textDraw.needsNextChapter())
				|| !TextUtils.isEmpty(this.nextChapterPath) && pageDir) {
			// Fields are copied to locals so the task keeps the values from when it was started.
			final String filePath = this.filePath;
			final String url = this.nextChapterPath;
			// 异步加载下一章
			new ChapterLoadTask(this,pageDir,  url,  filePath)
					.execute(new Void[0]);
		}
	}

	// 保存的状态是否属于当前章节
	private boolean isSameChapterState(Bundle state) {
		boolean same = false;
		if (state != null) {
			String path = state.getString("statePath");
			int index = state.getInt("stateChapterIndex", -100);
			String name = state.getString("stateChapterName");
			if ((TextUtils.isEmpty(path) || path.equals(getIntent().getStringExtra("absolutePath")))
					&& (TextUtils.isEmpty(name) || name.equals(chapterName)) && index == chapterIndex) {
				same = true;
			}
		}
		return same;
	}

	/**
	 * Rebuilds the reader view. Start position comes first from saved state of this same chapter,
	 * then from pendingBundle, then from readBundle.
	 */
	protected boolean initTextDraw() throws Exception {
		int index;
		long location;
		if (pendingState != null && isSameChapterState(pendingState)) {
			if (pendingState.getBoolean("mNoJumpAdjust", false)) {
				jumpMode = 0;
			}
			location = pendingState.getLong("offset");
			index = pendingState.getInt("index");
			actualOffset = pendingState.getInt("actualoffset", actualOffset);
			// Saved state is used once and then cleared; pendingBundle is kept.
			pendingState = null;
		} else if (pendingBundle != null) {
			location = pendingBundle.getLong("offset");
			index = pendingBundle.getInt("index");
			actualOffset = pendingBundle.getInt("actualoffset", actualOffset);
		} else {
			location = bookExtras.getLong("location");
			index = bookExtras.getInt("sectOffset");
		}
		// Chapter splitting stays on only for local txt, htm or html files that are not web books;
		// web text, remote sources, chm and epub always turn it off.
		isSplitPending = settingContent.isChapterSplitEnabled();
		if (!matchesFileEnding(bookPath, R.array.fileEndingWebText) && (bookDataSource == null || !bookDataSource.isRemote())) {
			if (isFileType(".chm") || isFileType(".epub")) {
				isSplitPending = false;
			}
		} else {
			isSplitPending = false;
		}
		if (isSplitPending && TextUtils.isEmpty(webBookUrl)
				&& (isFileType(".txt") || isFileType(".htm") || isFileType(".html"))) {
			isSplitPending = true;
			stopSplitService();
		} else {
			isSplitPending = false;
		}
		// The old reader is released and removed before a new one is added, so the layout never
		// holds two.
		if (textDraw != null) {
			textDraw.release();
			contentLayout.removeView(textDraw);
			textDraw = null;
		}
		try {
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			textDraw = new TextDraw(this, bookPath, null, null, chapterIndex, chapterName, getSourcePath(), screenWidth,
					screenHeight);
			textDraw.open(bookDataSource, bookPath, bookId, getIntent().getStringExtra("key_primeval_url"),
					chapterIndex, chapterName, getSourcePath(), screenWidth, screenHeight);
			addReadView();
			syncMenuShow();
			needsRedraw = true;
			loadAuthorComment();
		} catch (Exception e) {
			com.tormelin.changdulib.util.LogUtil.e(e);
			finish();
			return false;
		}
		// Jump mode -1 starts at the chapter start when startAtFirstPage is set and at -1
		// otherwise; -2 always starts at 0. Both reset index and actual offset.
		if (jumpMode == -1) {
			location = startAtFirstPage ? 0L : -1L;
			index = 0;
			actualOffset = 0;
		} else if (jumpMode == -2) {
			location = 0L;
			index = 0;
			actualOffset = 0;
		}
		// Handlers are attached before the first draw so callbacks from that draw reach this
		// activity.
		positionChanged = true;
		textDraw.setStartPosition(location, index, actualOffset);
		textDraw.setId(0);
		textDraw.setHistoryHandler(historyHandler);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolbarHandler);
		textDraw.setinitFinishHandler(initFinishHandler);
		textDraw.setAdjustScrollHandler(adjustScrollHandler);
		textDraw.invalidate();
		findViewById(R.id.jumpi_head).setOnClickListener(jumpInChapterClickListener);
		findViewById(R.id.jumpi_end).setOnClickListener(jumpInChapterClickListener);
		findViewById(R.id.jumpother_head).setOnClickListener(jumpOtherClickListener);
		findViewById(R.id.jumpother_end).setOnClickListener(jumpOtherClickListener);
		jumpHintHead = findViewById(R.id.hintbar_head);
		bottomJumpPanel = findViewById(R.id.hintbar_end);
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		firstResume = false;
		refreshStatePanel();
		refreshBannerView();
		showReturnMessage();
		// Fast refresh draws at once, but only when the offset needs nothing from the network;
		// otherwise only the current page is drawn.
		if (com.tormelin.common.ReadConfig.isFastRefresh() && !isOnlineRequired(actualOffset)) {
			refreshTextView();
		} else if (textDraw != null) {
			textDraw.invalidate();
		}
		return true;
	}

	// 同步菜单栏的显示状态到阅读视图
	private void syncMenuShow() {
		if (textDraw != null) {
			textDraw.setMenuShow(bottomBar.getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Asks for the author comment only with a book id and a catalog holding the current chapter.
	 */
	final void loadAuthorComment() {
		// 作者对话
		if (!TextUtils.isEmpty(bookId) && chapterList != null) {
			ChapterItem chapter = chapterList.getChapter(chapterIndex);
			if (chapter != null) {
				// 获取作者对话
				fetchAuthorComment(chapter);
			}
		}
	}

	void showAuthorComment(
			ProtocolData.Response_30010_CommentItem dto) {
		// Nothing is shown when both comment and recommendation are empty.
		if (com.tormelin.changdulib.util.StringUtil.isEmpty(dto.comment)
				&& com.tormelin.changdulib.util.StringUtil
						.isEmpty(dto.recommendWord))
			return;

		String title = getString(R.string.read_author_title);
		com.tormelin.changdulib.reader.ReaderExtras.AuthorComment content = new com.tormelin.changdulib.reader.ReaderExtras.AuthorComment();
		content.title = title;
		content.comment = dto.comment;
		content.recommendWord = dto.recommendWord;
		content.reLinkWord = dto.reLinkWord;
		content.reLink = dto.reLink;
		content.name = dto.name;
		content.imgUrl = dto.imgUrl;

		(((com.tormelin.changdulib.reader.FileTextReader) bookDataSource))
				.setAuthorComment(content);
	}

	/**
	 * Uses the cached reply for request 30010 when its result state is 10000; otherwise fetches
	 * again and leaves the result to commentPullListener.
	 */
	private void fetchAuthorComment(ChapterItem chapter) {
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("ChapterId", chapter.getChapterId());

		String url = writer.url(30010);

		ContentValues cv = new ContentValues();
		cv.put("BookId", bookId);
		cv.put("ChapterId", chapter.getChapterId());

		if (dataRequester == null)
			dataRequester = new com.tormelin.common.data.DataPullTask();

		String key = dataRequester.buildCacheKey(
				com.tormelin.common.data.DataPullTask.PullType.ACT, 30010,
				null, cv,
				ProtocolData.Response_30010.class);

		ProtocolData.Response_30010 response = dataRequester
				.getCachedData(com.tormelin.common.data.DataPullTask.PullType.ACT,
						ProtocolData.Response_30010.class,
						key);
		if (response == null
				|| response.resultState != 10000) {// 拉取数据
			dataRequester.pull(
					com.tormelin.common.data.DataPullTask.PullType.ACT,
					30010, url,
					ProtocolData.Response_30010.class, null, key,
					commentPullListener, false);

			return;
		}

		// A cached comment is applied only while a data source is open.
		if (bookDataSource != null && response.authorComment != null)
			showAuthorComment(response.authorComment);

	}

	/**
	 * Prepares the next chapter inside the current reader without rebuilding it; any error closes
	 * the screen.
	 */
	protected boolean loadNextChapter2() throws Exception {
		removeCachedBook();
		
		
		String title;
		try {

			if (TextUtils.isEmpty(webBookUrl)) {
				// Local chapter title is the decoded file name after the last slash with the text
				// from the last dot removed, so "3.txt" becomes "3"; web books use webChapterName.
				title = nextChapterPath.substring(nextChapterPath.lastIndexOf('/') + 1).trim();
				title = DensityUtils.decodeName(title);
				int len = title.lastIndexOf(".");
				
				if (len > 0)
					title = title.substring(0, len);

			} else {
				title = webChapterName;
			}

			if (statePanel != null)
				statePanel.setChapterName(title);
			this.needsRedraw = true;
			textDraw.setNextChaptLoad(bookDataSource, nextChapterPath,getIntent().getStringExtra("key_primeval_url") ,nextChapterIndex, title);
		} catch (Exception e) {
			com.tormelin.changdulib.util.LogUtil.e(e);
			finish();
			return false;
		}

		// The next chapter always starts at its first position with zero offset.
		actualOffset = 0;
		this.positionChanged = true;
		textDraw.setStartPosition(0L, 0, actualOffset);
		textDraw.setId(0);
		textDraw.setChapterTitle(title);
		textDraw.prepareNextChapter();

		textDraw.setPreLoadFinish(true);

		// Loads again right away when the reader still has a chapter waiting.
		if (textDraw.hasPendingChapter())
			loadChapterAsync(true);

		// 作者对话
		if (!TextUtils.isEmpty(bookId) && chapterList != null) {
			ChapterItem chapter = chapterList
					.getChapter(this.nextChapterIndex);
			if (chapter != null) {
				NetWriter writer = new NetWriter();
				writer.append("BookId", bookId);
				writer.append("ChapterId", chapter.getChapterId());

				String url = writer.url(30010);

				ContentValues cv = new ContentValues();
				cv.put("BookId", bookId);
				cv.put("ChapterId", chapter.getChapterId());
				if (dataRequester == null)
					dataRequester = new com.tormelin.common.data.DataPullTask();
				String key = dataRequester.buildCacheKey(
						com.tormelin.common.data.DataPullTask.PullType.ACT, 30010,
						null, cv,
						ProtocolData.Response_30010.class);
				// Fetches the next chapter's author comment with no callback, so the result only
				// fills the cache for a later fetchAuthorComment.
				dataRequester.pull(com.tormelin.common.data.DataPullTask.PullType.ACT,
						30010, url,
						ProtocolData.Response_30010.class, null, key,
					null, true);
			}
		}

		return true;
	}

	/**
	 * Makes the prepared next chapter current: index, path and name move over, the old chapter
	 * task is closed and the view is redrawn.
	 */
	public boolean gotoChapter(int index) {
		nextChapterIndex = index;
		chapterIndex=nextChapterIndex;
		lastChapterIndex = chapterIndex;
		filePath = nextChapterPath;

		bookPath=nextChapterPath;
		String title = null;
		if (TextUtils.isEmpty(webBookUrl)){
			title = bookPath.substring(bookPath.lastIndexOf('/') + 1).trim();
			
			title = DensityUtils.decodeName(title);
			chapterName=title;
        	textDraw.setNextChaptLoad(bookDataSource, bookPath, null, chapterIndex, chapterName);
			// Unlike loadNextChapter2 this cuts at the first dot, so "1.2.txt" shows as "1".
			int len = title.indexOf('.');
			if (len > 0)
				title = title.substring(0, len);
		} else {
			try {
				// When the stored name equals webChapterName it is read from the chapter store by
				// index, otherwise webChapterName is used; a failing lookup keeps the old name.
				if (chapterName.equalsIgnoreCase(webChapterName)) {
	        		List<DbWebChapter> chapterList2=DatabaseFactory.getWebChapterDb().getChapters(webBookId,webSiteId,chapterIndex,1);
	        		if(chapterList2!=null&&chapterList2.size()>0){
	        			chapterName=chapterList2.get(0).webChp.getName();
	        		}
	        	}else{
	        		chapterName = webChapterName;
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	textDraw.setNextChaptLoad(bookDataSource, bookPath, null, chapterIndex, chapterName);
        	title=chapterName;
			ReadStateInfo.getInstance().setChapterName(chapterName);
		}
		if (statePanel != null)
			statePanel.setChapterName(title);
		if (chapterTask != null) {
			chapterTask.close();
			chapterTask = null;
		}
		// 作者对话
		loadAuthorComment();
		showReturnMessage();
		textDraw.onChapterChanged();
		visitedChapters.add(chapterIndex);
		this.refreshTextView();
		return true;
	}
	/**
	 * Same update as gotoChapter, but passes no data source to the reader, keeps chapterTask open
	 * and does not redraw.
	 */
	public void updateChapterIndex(int index) {
		nextChapterIndex = index;
		chapterIndex=nextChapterIndex;
		lastChapterIndex = chapterIndex;
		filePath = nextChapterPath;

		bookPath=nextChapterPath;
		String title = null;
		if (TextUtils.isEmpty(webBookUrl)){
			title = bookPath.substring(bookPath.lastIndexOf('/') + 1).trim();
			
			title = DensityUtils.decodeName(title);
			chapterName=title;
        	textDraw.setNextChaptLoad(null, bookPath, null, chapterIndex, chapterName);
			int len = title.indexOf('.');
			if (len > 0)
				title = title.substring(0, len);
		} else {
			try {
				if (chapterName.equalsIgnoreCase(webChapterName)) {
	        		List<DbWebChapter> chapterList2=DatabaseFactory.getWebChapterDb().getChapters(webBookId,webSiteId,chapterIndex,1);
	        		if(chapterList2!=null&&chapterList2.size()>0){
	        			chapterName=chapterList2.get(0).webChp.getName();
	        		}
	        	}else{
	        		chapterName = webChapterName;
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	textDraw.setNextChaptLoad(null, bookPath, null, chapterIndex, chapterName);
        	title=chapterName;
			ReadStateInfo.getInstance().setChapterName(chapterName);
		}
		if (statePanel != null)
			statePanel.setChapterName(title);
		showReturnMessage();
		visitedChapters.add(chapterIndex);
		// 作者对话
		loadAuthorComment();
	}

	/**
	 * The state panel is rebuilt fresh each time and added hidden at the top of the content area.
	 */
	private void refreshStatePanel() {
        if (contentLayout != null) {
        	if (statePanel != null)
        	{
        		contentLayout.removeView(statePanel);
        		statePanel = null;
        	}
        
            com.tormelin.common.view.Padding statePadding = com.tormelin.bookread.text.textpanel.PanelLayout.getStatePanelPadding();
			
			statePanel = new StatePanelView(this);
			statePanel.setPadding(statePadding.left,
					statePadding.top,
					statePadding.right,
					statePadding.bottom);
			statePanel.setColor(com.tormelin.setting.ReadSettings.getInstance().getStatusColor());
			statePanel.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
			statePanel.setOnTouchListener(touchListener);

			if (!isFileType(".zip") && !isFileType(".rar")) {
				try{
					// For online read or listen links the name comes from the decoded file name of
					// bookPath; a missing extras bundle lands in the catch.
					if (getIntent().getExtras().getString("key_primeval_url") != null 
							&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") 
									|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
						
						String temp = bookPath.substring(bookPath.lastIndexOf('/') + 1).trim();
						temp = DensityUtils.decodeName(temp);
						statePanel.setChapterName(DensityUtils.getDisplayName(temp));
					}else {
						try {
							if (!TextUtils.isEmpty(webBookUrl))
								statePanel.setChapterName(chapterName);
							else
								statePanel.setChapterName(DensityUtils.getDisplayName(bookPath.substring(bookPath.lastIndexOf('/') + 1)));
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			} else
				statePanel.setChapterName(DensityUtils.getDisplayName(filePath.substring(filePath.lastIndexOf('/') +1)));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			contentLayout.addView(statePanel, params);
			statePanel.setVisibility(View.GONE);
        }	
	}

	private void refreshBannerView() {
        if (contentLayout != null) {
        	// Battery level is taken from the old banner so the new one does not start at 0.
        	float battery = 0;
        	if (stateBanner != null) {
        		battery = stateBanner.getBattery();
        		contentLayout.removeView(stateBanner);
        		stateBanner = null;
        	}
        	com.tormelin.common.view.Padding padding = com.tormelin.bookread.text.textpanel.PanelLayout.getBannerPadding();
        	
			stateBanner = new StateBannerView(this);
			
			stateBanner.setPadding(padding.left,
					padding.top,
					padding.right,
					padding.bottom);
			stateBanner.setColor(com.tormelin.setting.ReadSettings.getInstance().getStatusColor());
			stateBanner.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
			stateBanner.setBattery(battery);
			ReadStateInfo.getInstance().setBattery(battery);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentLayout.addView(stateBanner, params);
			
			// The banner shows only in page mode 0 with the banner setting on.
			boolean hide = !(com.tormelin.setting.ReadSettings.getInstance().getPageMode() == 0 && com.tormelin.setting.ReadSettings.getInstance().isShowBanner());
			
			stateBanner.setVisibility(hide ? View.GONE : View.VISIBLE);
        }	
	}
	private void refreshBannerVisibility() {
        if (stateBanner != null) {
			boolean hide = !(com.tormelin.setting.ReadSettings.getInstance().getPageMode() == 0 && com.tormelin.setting.ReadSettings.getInstance().isShowBanner());
			
			stateBanner.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        // Page mode 1 needs a redraw after the banner visibility changes.
        if (com.tormelin.setting.ReadSettings.getInstance().getPageMode() == 1 && textDraw != null) {
        	textDraw.invalidate();
        }
	}
	/**
	 * Listeners must be assigned before this runs; a null field leaves that button with no click
	 * handler.
	 */
	private void initViews() {
		mainLayout = (FrameLayout) findViewById(R.id.main);
		bottomBar = findViewById(R.id.tool);
		topPanel = findViewById(R.id.tool_top);
		hintPanel = bottomBar.findViewById(R.id.ll_percent);
		contentsButton = (Button) findViewById(R.id.button_forware);
		backwardButton = (Button) findViewById(R.id.button_backwark);
		contentsButton.setOnClickListener(nextChapterClickListener);
		backwardButton.setOnClickListener(previousChapterClickListener);
		 findViewById(R.id.btn_right_chat)
		 .setOnClickListener(chatClickListener);
		nextButton = (Button) findViewById(R.id.button_revoke);
		nextButton.setOnClickListener(jumpClickListener);
		findViewById(R.id.btn_right)
		.setOnClickListener(rightClickListener);
		findViewById(R.id.ib_webbook_toorg)
        .setOnClickListener(webbookClickListener);
		// 初始化JumpHelper类
		jumpHelper = new JumpHelper(this);
		findViewById(R.id.btn_left).setOnClickListener(dayNightClickListener);
		findViewById(R.id.btn_real_voice).setOnClickListener(listenClickListener);
		menuView = bottomBar;
		menuPanel = findViewById(R.id.settingPanel);
		menuBar = (com.tormelin.common.MenuBar) topPanel;

		updateMenuBackground();
	}

	// TextViewerActivity — manages reading views, navigation panels, search, and customization
	public static final int DEFAULT_SPACING = 10;
	public static final short DEFAULT_LINE_SPACING = 15;
	public static Bundle savedBundle = null;
	public long lastKeyTime;
	EditText editText = null;
	private float progressPercent = 0.0F;
	private Animation showAnim = null;
	private Animation hideAnim = null;
	private Animation endAnimation = null;
	private Animation hideLeftAnim = null;
	private Animation showRightAnim = null;
	private Animation hideRightAnim = null;
	PopupWindow popupWindow;
	private TextView labelTextView;
	TextView tipTextView;
	private LinearLayout.LayoutParams layoutParams = null;
	private Button button;
	private TextConverter textConverter = new TextConverter();
	boolean firstDownloadCheck = true;

	BookInfo bookInfo;
	Handler hideHandler;

	// 界面的初始化--------------------------------------------------------------------------------------------------
	private void initJumpAndSearchPanels() {
		progressSeekBar = (SeekBar) bottomBar.findViewById(com.jiasoft.novelking.R.id.seek);
		bottomBar.findViewById(com.jiasoft.novelking.R.id.panel_jump).setVisibility(View.VISIBLE);
		contentPanel = bottomBar.findViewById(com.jiasoft.novelking.R.id.jump_panel);
		percentText = (TextView) bottomBar.findViewById(com.jiasoft.novelking.R.id.tv_percent_text);
		bottomBar.setOnTouchListener(new BottomBarTouchListener(this));
		bottomBar.findViewById(com.jiasoft.novelking.R.id.panel_jump).setOnTouchListener(new JumpPanelTouchListener(this));
		contentPanel.setOnTouchListener(new JumpContentTouchListener(this));
		percentText.setText((progressPercent) + "%");
		percentText.setOnClickListener(new PercentTextClickListener(this));
		// The seek bar counts tenths of a percent, so a progress of 12.5 sets the bar to 125.
		progressSeekBar.setProgress(Math.round(progressPercent * 10));
		progressSeekBar.setOnSeekBarChangeListener(progressSeekListener);
		SeekBarHelper.attach(progressSeekBar, progressSeekListener);
		maskView = findViewById(com.jiasoft.novelking.R.id.search_panel);
		searchButton = (Button) findViewById(com.jiasoft.novelking.R.id.search_start_button);
		searchButton.setOnClickListener(searchClickListener);
		editText = (EditText) findViewById(com.jiasoft.novelking.R.id.keyword_text);
		if (FeatureConfig.getInstance().isInputLimitEnabled()) {
			editText.addTextChangedListener(new com.tormelin.common.view.LengthLimitWatcher(editText, 100));
		}
		editText.setOnFocusChangeListener(new KeywordFocusListener(this));

		findViewById(com.jiasoft.novelking.R.id.top_title_back).setOnClickListener(backClickListener);
		hideAnim = AnimationUtils.loadAnimation(this, com.jiasoft.novelking.R.anim.hide_anim);
		showAnim = AnimationUtils.loadAnimation(this, com.jiasoft.novelking.R.anim.show_anim);
		hideLeftAnim = AnimationUtils.loadAnimation(this, com.jiasoft.novelking.R.anim.hide_left_anim);
		endAnimation = AnimationUtils.loadAnimation(this, com.jiasoft.novelking.R.anim.show_left_anim);
		hideAnim.setDuration(200);
		showAnim.setDuration(200);
		hideLeftAnim.setDuration(200);
		endAnimation.setDuration(200);

		showRightAnim = AnimationUtils.loadAnimation(this, com.jiasoft.novelking.R.anim.show_right_anim);
		hideRightAnim = AnimationUtils.loadAnimation(this, com.jiasoft.novelking.R.anim.hide_right_anim);
		showRightAnim.setDuration(200);
		hideRightAnim.setDuration(200);
	}
	
	// ---------------------------------------------------
	/**
	 * 更新下一章按钮的状态（可用和不可用）
	 */
	final void updateNextButtonState() {
		if ((textDraw == null) || (textDraw.getReadState() == null)) {
			return;
		}
		ReadStateInfo readState = textDraw.getReadState();
		if (nextButton != null) {
			boolean enabled = (readState.hasNextChapter());
			nextButton.setEnabled(enabled);
			nextButton.setSelected(!enabled);
		}
	}

	// 按键的事件--------------------------------------------------------
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume key releases are swallowed so the system volume does not change while those keys
		// turn pages.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// ------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While auto playback is running, the menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU && isAutoPlaying) {
			return result;
		}
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
			// Headset hook is left unhandled so the system or the playback code can receive it.
			return false;
		}
		if ((autoPager != null) && autoPager.handleKeyDown(keyCode, event)) {
			return result;
		}
		// 非音量键时结束听书模式
		if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && !isListening2 && (autoPlaybookMode != 0)) {
			Toast.makeText(getApplicationContext(), com.jiasoft.novelking.R.string.display_end_listening, Toast.LENGTH_SHORT).show();
			autoPlaybookMode = 0;
			autoPagingActive = false;
		}

		// While the waiting dialog is up, every key is consumed; a pending message is re-sent to
		// the reader handler first.
		if (isWaiting()) {
			if (pendingMessage) {
				viewerHandler.sendEmptyMessage(TextSearcher.MSG_CANCELLED);
			}
			return result;
		}
		// Keys are ignored until the first resume has completed.
		if (firstResume) {
			return result;
		}
		// When a jump hint panel is showing, the matching direction key activates it; any other
		// key just closes it and then falls through to normal handling.
		if (jumpHintHead.getVisibility() == View.VISIBLE) {
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
				View view = findViewById(com.jiasoft.novelking.R.id.jumpi_head);
				if (view != null) {
					view.performClick();
				}
				hideJumpTop();
				return result;
			}
			hideJumpTop();
		} else if (bottomJumpPanel.getVisibility() == View.VISIBLE) {
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				View view = findViewById(com.jiasoft.novelking.R.id.jumpi_end);
				if (view != null) {
					view.performClick();
				}
				hideJumpBottom();
				return result;
			}
			hideJumpBottom();
		} else if (((autoPlaying) || (autoScroll)) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
			resetPendingFlag(true);
			return result;
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {// 按菜单键
			if (endRecommendLayout != null && endRecommendLayout.getVisibility() == View.VISIBLE) {
				hideEndRecommend();
			} else if (autoPager == null || !autoPager.isActive()) {
				if ((brightnessHelper != null) && brightnessHelper.isShowing()) {
					brightnessHelper.dismiss();
				} else if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					textDraw.setPopWndShowing(false);
					return result;
				}
				// The menu key closes the topmost open layer in a fixed order: end recommendation,
				// brightness, popup, then the other panels. The menu opens only when nothing else
				// is showing.
				if (!dismissPopup()) {
					if ((bottomBar.getVisibility() != View.VISIBLE) && (topPanel.getVisibility() != View.VISIBLE)) {
						if (isReadingViewShown()) {
							hideSearchPanel();
						} else if (settingPanelView.getVisibility() == View.VISIBLE) {
							hideSettingPanel();
						} else if ((findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener) != null) && (findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE)) {
							hideListenPanel();
						} else {
							showMenuPanel();
						}
					} else {
						hideMenu();
					}
				}
			}
		} else if (((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) || (textDraw == null) || !textDraw.isSelecting()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// When volume paging is turned off, false is returned so the key changes the
				// volume instead.
				if (!com.tormelin.setting.ReadSettings.getInstance().isVolumeKeyPaging()) {
					return false;
				}
				if (textDraw != null && textDraw.isSelecting() || !isListening || isWaiting() || autoPagingActive || (autoPager != null && autoPager.isActive())) {
					return result;
				}
				if ((popupWindow != null) && popupWindow.isShowing()) {
					popupWindow.dismiss();
					textDraw.setPopWndShowing(false);
					return result;
				}
				if (dismissPopup()) {
					return result;
				}
				if (bottomBar.getVisibility() != View.VISIBLE) {// 上一页
					try {
						long nowTime = System.currentTimeMillis();
						// Key presses less than 200 ms apart are dropped so a held key does not
						// skip pages.
						if ((nowTime - lastKeyTime) > 200) {
							lastKeyTime = nowTime;
							// Page turn mode 0 turns by page; any other mode scrolls and stops at
							// the ends.
							if (settingContent.getPageMode() == 0) {
								textDraw.pageUp();
							} else if (!textDraw.isFirstPage()) {
								textDraw.scrollUp();
							}
						}
					} catch (Exception e) {
						LogUtil.e(e);
					}
					return result;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (!com.tormelin.setting.ReadSettings.getInstance().isVolumeKeyPaging()) {
					return false;
				}
				if (textDraw != null && textDraw.isSelecting() || !isListening || isWaiting() || autoPagingActive || (autoPager != null && autoPager.isActive())) {
					return result;
				}
				if ((popupWindow != null) && popupWindow.isShowing()) {
					popupWindow.dismiss();
					textDraw.setPopWndShowing(false);
					return result;
				}
				if (dismissPopup()) {
					return result;
				}
				if (bottomBar.getVisibility() != View.VISIBLE) {// 下一页
					try {
						long nowTime = System.currentTimeMillis();
						if ((nowTime - lastKeyTime) > 200) {
							lastKeyTime = nowTime;
							if (settingContent.getPageMode() == 0) {
								textDraw.pageDown();
							} else if (!textDraw.isLastPage()) {
								textDraw.scrollDown(false);
							}
						}
					} catch (Exception e) {
						LogUtil.e(e);
					}
					return result;
				}
			}
			// 右键
			if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && bottomBar.getVisibility() != View.VISIBLE) {
				// The read state is reset before a D-pad page turn.
				textDraw.getReadState().reset();
				if (settingContent.getPageMode() == 0) {
					textDraw.pageDown();
				} else {
					textDraw.scrollDown(false);
				}
			}
			// Because this if starts a new chain, a right key that reaches here falls into the
			// final else and is also passed to the superclass.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && bottomBar.getVisibility() != View.VISIBLE) {
				textDraw.getReadState().reset();
				try {
					if (settingContent.getPageMode() == 0) {
						textDraw.pageUp();
					} else {
						textDraw.scrollUp();
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (endRecommendLayout != null && endRecommendLayout.getVisibility() == View.VISIBLE) {
					hideEndRecommend();
				} else if (autoPager == null || !autoPager.isActive()) {
					if ((popupWindow != null) && popupWindow.isShowing()) {
						popupWindow.dismiss();
						textDraw.setPopWndShowing(false);
					} else if (!dismissPopup()) {
						if ((brightnessHelper != null) && brightnessHelper.isShowing()) {
							brightnessHelper.dismiss();
						} else if (bottomBar.getVisibility() == View.VISIBLE) {
							hideMenu();
						} else if (isReadingViewShown()) {
							hideSearchPanel();
						} else if (settingPanelView.getVisibility() == View.VISIBLE) {
							hideSettingPanel();
						} else if ((findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener) != null) && (findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE)) {
							hideListenPanel();
						} else if (com.tormelin.zone.help.ExitPrompt.shouldShow()) {
							showDialog(460);
						} else if (canClickBack(800L)) {
							// On this device model the window is forced out of fullscreen first,
							// and the exit is deferred through a 50 ms handler message.
							if (Build.MODEL.equals("HTC One X")) {
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
								uiHandler.sendEmptyMessageDelayed(0, 50);
							} else {
								tryExitReader();
							}
						}
					}
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	final void tryExitReader() {
		// The leave prompt appears only for a first-downloaded book with a positive chapter
		// minimum that the reader has not reached yet. The first-download flag is cleared as a
		// side effect of evaluating this, but only when the earlier checks do not short-circuit.
		if (isFirstNdlBook() && (DensityUtils.minChapterCount > 0) && (readChapterCount < DensityUtils.minChapterCount) && firstDownloadCheck) {
			showDialog(462);
		} else {
			finishReading();
		}
	}
	
	@Override
	protected boolean handleEpubLink(com.tormelin.bookread.epub.EpubChapter chapter, int pageIndex, com.tormelin.bookread.epub.EpubLinkHandler.Callback callback) {
		boolean result = com.tormelin.bookread.epub.EpubLinkHandler.handle(this, chapter, pageIndex, callback);
		if (result && (textDraw != null)) {
			textDraw.invalidate();
		}
		// The result is inverted: true from the handler means the link was handled here, so this
		// returns false to tell the caller not to handle it again.
		return !result;
	}

	private boolean isFirstNdlBook() {
		boolean firstDownload = false;
		String bookId = "";
		// Prefers the bookid parameter from the launch action; the key match ignores case and the
		// value is everything after the seven characters of "bookid=".
		if (!TextUtils.isEmpty(launchNdAction)) {
			String ndAddress = launchNdAction;
			ActionParser.ActionUrl action = ActionParser.ActionUrl.parse(ndAddress);
			// When the action does not parse, the raw string is split as a query string instead.
			String _ndAddress = action != null ? action.getRequest() : ndAddress;
			String[] temp = _ndAddress.split("&");
			for (int i = 0; i < temp.length; i++) {
				if (temp[i].toLowerCase().startsWith("bookid=")) {
					bookId = temp[i].substring(7);
					break;
				}
			}
		}
		// Falls back to the current book id when the launch action has no bookid.
		if (TextUtils.isEmpty(bookId)) {
			bookId = this.bookId;
		}
		if (!TextUtils.isEmpty(bookId)) {
			SharedPreferences statisticsBook = getSharedPreferences("new_online_book_statu", MODE_PRIVATE);
			// The flag is read once and then reset to false, so a book counts as a first download
			// on only one call; calling this twice in a row returns false the second time.
			firstDownload = statisticsBook.getBoolean(bookId, false);
			if (statisticsBook.contains(bookId)) {
				SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", MODE_PRIVATE).edit();
				editor.putBoolean(bookId, false).commit();
			}
		} else {
			Log.e("getIsFirstNdl", "bookid = null");
		}
		return firstDownload;
	}

	final void finishReading() {
		// Clears the static saved state so the next reader launch does not restore this book's
		// state.
		savedBundle = null;
		com.tormelin.bookread.epub.EpubResourceCache.release();
		finish();
		com.tormelin.zone.novelzone.NovelZoneSession novelZone = com.tormelin.zone.novelzone.NovelZoneSession.get(this);
		if (novelZone != null) {
			novelZone.close();
		}
	}

	// ---------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// ---------------------------------------------------
	/**
	 * 将字号限制在12~60之间
	 */
	private int clampFontSize(float size) {
		// Rounds and then clamps, so 11.6 becomes 12 and 60.4 becomes 60.
		int intSize = Math.round(size);
		if (intSize > 60)
			return 60;
		else
			return (intSize < 12) ? 12 : intSize;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent) {
		// Touches are swallowed during auto play or when the auto pager consumes them; otherwise
		// views get the event first.
		if (isAutoPlaying || (autoPager != null && autoPager.handleTouchEvent(motionevent)))
			return true;
		super.dispatchTouchEvent(motionevent);
		if (isWaiting())
			return true;
		// The touching flag is cleared on finger up only when the page is idle and touch is not
		// blocked.
		if (textDraw != null && !textDraw.isLoading() && !textDraw.isPageTurning() && !textDraw.isTouchBlocked()) {
			switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				settingContent.setTouching(false);
				break;
			default:
				break;
			}
		}
		// Returns false even after views have handled the event.
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		// Trackball events are ignored while there is no text view or a page is loading.
		return textDraw == null || textDraw.isLoading() ? false : textDraw.onTrackballEvent(event);
	}

	private void checkPurchaseState() {
		resolveBookIdFromUrl();
		// With no cached purchase record for the book, the check runs behind the waiting dialog;
		// otherwise the chapter opens directly.
		if (BookPayCache.get(bookId) == null) {
			showWaiting(new PurchaseCheckRunnable(this));
		} else {
			openRoChapter();
		}
	}
	
	// ----------------------------------------------
	final void showMenuPanel() {
		if (progressSeekBar != null) {
			try {
				// Position over book length gives a percentage; at position 250 of a 1000-long
				// book this is 25.0, and the seek bar gets 250 because it counts tenths of a
				// percent.
				progressPercent = ((float) textDraw.getCurrentPosition() / bookDataSource.getLength()) * 100;
				progressSeekBar.setProgress(Math.round(progressPercent * 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The progress above is refreshed even when the menu then refuses to open.
		if (isAutoPlaying || (textDraw != null && !textDraw.canShowMenu()) || toolbarHandler.hasMessages(0)) {
			return;
		}
		// Only TTS rate 3 shows the full menu; in any other state, the listen panel is updated
		// instead when listening.
		if (getTtsRate() != 3) {
			if (isListening) {
				updateListenPanel(true);
			}
			return;
		}
		View buttonLeft = this.findViewById(com.jiasoft.novelking.R.id.ll_btn_left);
		if (buttonLeft != null) {
			buttonLeft.setVisibility(View.VISIBLE);
			if (showRightAnim != null) {
				buttonLeft.startAnimation(showRightAnim);
			}
		}

		View buttonRight = this.findViewById(com.jiasoft.novelking.R.id.btn_right);
		if (buttonRight != null && !TextUtils.isEmpty(bookId)) {
			buttonRight.setVisibility(View.VISIBLE);
			if (endAnimation != null) {
				buttonRight.startAnimation(endAnimation);
			}
		}

		View buttonOrg = findViewById(com.jiasoft.novelking.R.id.ib_webbook_toorg);
		if (buttonOrg != null && !TextUtils.isEmpty(originalUrl)) {
			buttonOrg.setVisibility(View.VISIBLE);
			if (endAnimation != null) {
				buttonOrg.startAnimation(endAnimation);
			}
		}

		findViewById(com.jiasoft.novelking.R.id.txt_content).setOnClickListener(contentsClickListener);
		findViewById(com.jiasoft.novelking.R.id.txt_bookmark).setOnClickListener(bookmarkClickListener);
		if (TextUtils.isEmpty(getNdActionUrl()))
			findViewById(com.jiasoft.novelking.R.id.txt_download).setVisibility(View.GONE);
		else
			findViewById(com.jiasoft.novelking.R.id.txt_download).setVisibility(View.VISIBLE);
		// Net text books always show download, whatever the action URL check above decided.
		if (isNetTextBook())
			findViewById(com.jiasoft.novelking.R.id.txt_download).setVisibility(View.VISIBLE);
		findViewById(com.jiasoft.novelking.R.id.txt_download).setOnClickListener(downloadClickListener);
		findViewById(com.jiasoft.novelking.R.id.txt_more).setOnClickListener(menuClickListener);
		topPanel.setOnClickListener(titleClickListener);
		String title = statePanel.getTitle();
		if (com.tormelin.GlobalFlags.convertText && textConverter != null) {
			title = textConverter.convert(title);
		}
		((TextView) topPanel.findViewById(com.jiasoft.novelking.R.id.name_label)).setText(title);
		findViewById(com.jiasoft.novelking.R.id.top_back).setOnClickListener(new TopBackClickListener(this));

		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.startAnimation(showAnim);
		if (hasChapterRecord()) {
			markBookmarked();
		} else {
			unmarkBookmarked();
		}

		textDraw.setMenuShow(true);
		if (bottomBarController != null) {
			bottomBarController.refresh(this.settingContent.getPageMode());
		}

		// 检测一下是否显示新手引导
		if (isBottomWizardShown()) {
			GuideManager.showGuide(this, GuideManager.GuideType.text_viewer);
			saveBottomWizardState(false);
		}
	}

	private void checkDownloads() {
		if (com.tormelin.download.DownloadUtils.isAvailable()) {
			new DownloadCheckTask(this).execute(new Void[0]);
		}
	}

	// ----------------------------------------------
	final void hideMenu() {
		hideMenuPanel(true);
	}
	// ----------------------------------------------
	/**
	 * 隐藏上下功能栏，隐藏时清空所有点击事件
	 */
	private void hideMenuPanel(boolean isRealHide) {
		if (hintPanel != null) {
			hintPanel.setVisibility(View.GONE);
		}
		View buttonLeft = findViewById(com.jiasoft.novelking.R.id.ll_btn_left);
		if (buttonLeft != null) {
			buttonLeft.setVisibility(View.GONE);
			if (isRealHide && hideRightAnim != null) {
				buttonLeft.startAnimation(hideRightAnim);
			}
		}
		View buttonRight = findViewById(com.jiasoft.novelking.R.id.btn_right);
		if (buttonRight != null && !TextUtils.isEmpty(bookId)) {
			buttonRight.setVisibility(View.GONE);
			if (isRealHide && hideLeftAnim != null) {
				buttonRight.startAnimation(hideLeftAnim);
			}
		}

		View orgButton = findViewById(com.jiasoft.novelking.R.id.ib_webbook_toorg);
		if (orgButton != null && !TextUtils.isEmpty(originalUrl)) {
			orgButton.setVisibility(View.GONE);
			if (isRealHide && hideLeftAnim != null) {
				orgButton.startAnimation(hideLeftAnim);
			}
		}

		bottomBar.clearFocus();
		findViewById(com.jiasoft.novelking.R.id.top_back).setOnClickListener(null);
		findViewById(com.jiasoft.novelking.R.id.txt_content).setOnClickListener(null);
		findViewById(com.jiasoft.novelking.R.id.txt_bookmark).setOnClickListener(null);
		findViewById(com.jiasoft.novelking.R.id.txt_download).setOnClickListener(null);
		mainLayout.requestLayout();
		// INVISIBLE rather than GONE keeps the bar's layout space.
		bottomBar.setVisibility(View.INVISIBLE);
		if (textDraw != null) {
			textDraw.setAction(true);
		}
		if (isRealHide && hideAnim != null) {
			bottomBar.startAnimation(hideAnim);
		}
		if (textDraw != null) {
			textDraw.setMenuShow(false);
		}

		if (this.bottomBarController != null) {
			boolean isRoOnline = (!((findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener) != null) && (findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE)));
			this.bottomBarController.onMenuHidden(isRoOnline, this.settingContent.getPageMode(), isRealHide);
		}
		// The top menu is created lazily here so that the pending check below never sees null.
		if (bottomMenuHelper == null)
			initTopMenu();
		if (this.bottomMenuHelper.isPending())
			this.bottomMenuHelper.show(this);
	}
	// ---------------------------------------------------
	final void showSearchPanel() {
		// The search panel opens only at TTS rate 3.
		if (getTtsRate() == 3 && searchButton != null) {
			if (searchButton != null) {
				searchButton.setEnabled(true);
			}
			if (maskView != null) {
				maskView.setVisibility(View.VISIBLE);
				maskView.setOnTouchListener(new SearchPanelTouchListener(this));
			}
			if (editText != null) {
				editText.requestFocus();
				DensityUtils.showSoftInput(editText);
			}
			if (textDraw != null) {
				textDraw.setSearchPanelShow(true);
			}
		}
	}
	// ---------------------------------------------------
	final void hideSearchPanel() {
		maskView.setVisibility(View.GONE);
		maskView.setOnTouchListener(null);
		clearSearch();
		if (textDraw != null) {
			textDraw.setSearchPanelShow(false);
		}
		DensityUtils.hideSoftInput(editText);
	}
	
	// ---------------------------------------------------
	/** 显示跳转页面，然后退出菜单 */
	private void showJumpPanel() {
		contentPanel.setVisibility(View.VISIBLE);
		percentText.setVisibility(View.VISIBLE);
		if (jumpHelper != null) {
			jumpHelper.refresh();
		}
		Animation anim = AnimationUtils.loadAnimation(this, com.jiasoft.novelking.R.anim.show_anim);
		anim.setDuration(150);
		contentPanel.startAnimation(anim);

		if (textDraw != null) {
			try {
				switch (settingContent.getPageMode()) {
				case 0:
					// Saves the current location and offset for the active turn mode before
					// jumping; other modes keep the old values.
					currentLocation = textDraw.getPageLocation();
					pageOffset = textDraw.getPageIndex();
					break;
				case 1:
					currentLocation = textDraw.getPageLocation();
					pageOffset = textDraw.getPageIndex();
					break;
				default:
					break;
				}
				progressPercent = ((float) textDraw.getCurrentPosition() / bookDataSource.getLength()) * 100;
				// Rounds to two decimals, e.g. 33.3367 becomes 33.34, so the label does not show a
				// long float tail; the value is capped at 100 below because position can run past
				// the reported length.
				progressPercent = Math.round(progressPercent * 100) / 100F;
				if (progressPercent > 100) {
					progressPercent = 100;
				}
				// The seek bar works in tenths of a percent, so 33.34 maps to 333.
				progressSeekBar.setProgress(Math.round(progressPercent * 10));
				percentText.setText((progressPercent) + "%");
				nextButton.setEnabled(textDraw.getReadState().hasNextChapter());
				nextButton.setSelected(!textDraw.getReadState().hasNextChapter());
			} catch (Exception e) {
				LogUtil.e(e);
			}
			hideMenu();
		}
	}

	PopupWindow bottomPopup;

	PopupWindow popupMenu;

	private LoadingDialog dialog2;

	LoadingDialog loadingDialog;

	com.tormelin.zone.novelzone.NovelZoneSession chapterList = null;

	boolean contentsNavigated = false;

	private long bitmapOpCount = 0L;

	private boolean skipNextLoad = false;

	private View[] toolViews = new View[3];

	Handler pageHandler;

	Handler mainHandler;

	int lastTouchX;

	/**
	 * Shows the setting panel and freezes the current read location so onResume can restore it if
	 * the settings change the layout.
	 */
	final void showSettingPanel() {
		if (settingPanelView != null) {

			findViewById(R.id.panel_setting).setVisibility(View.VISIBLE);
			settingPanelView.setVisibility(View.VISIBLE);

			if (brightnessHelper != null) {
				brightnessSeekBar.setProgress(brightnessHelper.getBrightness());
			}

			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.show_anim);
			anim.setDuration(300L);
			settingPanelView.startAnimation(anim);

			hideMenu();

			if (textDraw != null) {
				textDraw.setAction(false);
				textDraw.setSettingPanelShow(true);
			}

			// Page mode 0 reads the page position, mode 1 the scroll position; other modes keep
			// the previous values.
			if (textDraw != null && !firstResume) {
				if (textDraw.isLoaded()) {
					textDraw.stopAnimation();
					switch (settingContent.getPageMode()) {
					case 0:
						currentLocation = textDraw.getPageLocation();
						pageOffset = textDraw.getPageIndex();
						break;
					case 1:
						currentLocation = textDraw.getPageLocation();
						pageOffset = textDraw.getPageIndex();
						break;
					}
					scrollOffset = textDraw.getActualOffset();
					autoPlaying = false;
					if (!isInitDone)
						saveCurrentRecord();
				}
			}
		}
	}

	/**
	 * 隐藏工具栏
	 */
	final void hideSettingPanel() {

		if (settingPanelView != null && settingPanelView.getVisibility() == View.VISIBLE) {
			findViewById(R.id.panel_setting).setVisibility(View.GONE);
			settingPanelView.setVisibility(View.GONE);

			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.hide_anim);
			anim.setDuration(200L);
			settingPanelView.startAnimation(anim);

			if (textDraw != null) {
				textDraw.setAction(true);
				textDraw.setSettingPanelShow(false);
			}
		}

		// The timer is cancelled even when the panel was already hidden.
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
	}

	@Override
	protected void onNewIntent(Intent arg0) {
		super.onNewIntent(arg0);
	}

	private void addReadView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		if (textDraw != null) {
			contentLayout.addView(textDraw, params);
			applySoftwareLayer();
		}
	}

	/**
	 * In scroll mode with the software-layer setting on, a hardware-accelerated view is switched
	 * to a software layer.
	 */
	private void applySoftwareLayer() {
		if (textDraw != null
				&& com.tormelin.setting.ReadSettings.getInstance().getPageMode() == 1) {
			if (com.tormelin.setting.ReadSettings.getInstance().isSoftwareLayer()) {
				if (textDraw.isHardwareAccelerated())
					textDraw.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (chapterLoader != null)
			chapterLoader.resume();

		try {
			initJumpAndSearchPanels();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		com.tormelin.ReaderContext.pendingReader = null;

		SharedPreferences myprefer = getSharedPreferences("setting", 0);
		// "lastVisitPage" is set to 3 for a direct open; after a browser return a value of 2 is
		// reset to 0 and the flag cleared.
		if (!isFromBrowser) {
			myprefer.edit().putInt("lastVisitPage", 3)
					.commit();
		} else {
			isFromBrowser = false;

			if (myprefer.getInt("lastVisitPage", 0) == 2) {
				myprefer.edit().putInt("lastVisitPage", 0)
						.commit();
			}
		}

		initPanelViews();

		com.tormelin.PageStatistics.onPageStart(this);
		bindSplitService();
		if (autoPager != null && autoPager.isListening()) {
			textDraw.setListenSettingShow(true);
		}

		applyStatusBarFlags();

		refreshBannerVisibility();
		updateMenuBackground();

		// A menu left open from before the pause is closed without animation.
		if (bottomBar.getVisibility() == View.VISIBLE)
			hideMenuPanel(false);

		// When a scheme change is in progress, the open setting panel is left showing.
		if (!schemeChanged) {
			if (settingPanelView != null && settingPanelView.getVisibility() == View.VISIBLE) {
				hideSettingPanel();
				refreshSchemes();
			}
		}

		schemeChanged = false;

		// A rotation triggered here recreates the activity, so returning skips the rest of this
		// resume; the recreated instance runs it instead.
		com.tormelin.PageStatistics.onPageShown(this);

		// 非听书才需要处理自动旋转
		if (!isListenScreen) {
			if (settingContent.getScreenOrientation() == 2) {
				int i = getResources().getConfiguration().orientation;
				// Auto-rotate was stored as a locked orientation in onPause; if the device now
				// faces the other way, unlocking causes a recreate, so the resume stops here.
				if (Configuration.ORIENTATION_PORTRAIT == i
						&& screen_set == 1
						|| Configuration.ORIENTATION_LANDSCAPE == i
						&& screen_set == 0) {
					screen_set = 2;
					setScreen(2);
					return;
				}

				screen_set = 2;
				setScreen(2);
			} else if (screen_set != settingContent.getScreenOrientation()) {
				setScreen(settingContent.getScreenOrientation());
				return;
			}
		}

		// The first resume is skipped because nothing has been laid out yet to refresh or
		// re-measure.
		if (!firstResume) {
			// 检测是否设置修改
			if (settingContent.isSettingChanged()) {
				try {
					com.tormelin.changdulib.util.AppLog.info("settingchange:open");

					// Caches are invalidated and the book listeners re-attached before jumping, so
					// the relayout measures with the new settings rather than stale paint metrics.
					com.tormelin.common.StyleCache.setInvalid(true);
					if(statePanel != null)
						statePanel.bringToFront();
					
					if(stateBanner != null)
						stateBanner.bringToFront();
					
					com.tormelin.bookread.text.textpanel.TextPaintCache.clear();
					registerBookListeners();

					// The position saved when the setting panel opened or the activity paused is
					// restored before relayout, so the reader stays on the same text after font or
					// layout changes.
					textDraw.jumpTo(currentLocation, pageOffset, scrollOffset);

					textDraw.relayout();
					textDraw.invalidate();

				} catch (Exception e) {
					LogUtil.e(e);
				}

				if (statePanel != null)
					statePanel.setColor(com.tormelin.setting.ReadSettings.getInstance().getStatusColor());
				if (stateBanner != null)
					stateBanner.setColor(com.tormelin.setting.ReadSettings.getInstance().getStatusColor());

				System.gc();

				settingContent.setSettingChanged(false);

				textDraw.invalidate();
				textDraw.setWaiting(false);

			} else if (textDraw == null) {
				viewerHandler.sendEmptyMessage(1);
			} else {
				// 是否被修改
				if (bitmapOpCount != 0
						&& bitmapOpCount != com.tormelin.changdulib.util.BitmapCounter
								.getInstance().getOperationCount()) {
					com.tormelin.changdulib.util.AppLog.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
							+ bitmapOpCount);

					bitmapOpCount = com.tormelin.changdulib.util.BitmapCounter
							.getInstance().getOperationCount();

					// A pending skip consumes this one rebuild and clears itself.
					if (skipNextLoad) {
						skipNextLoad = false;
					} else {
						try {
							textDraw.invalidate();
							refreshTextView();
						} catch (Exception e) {
							LogUtil.e(e);
						}
					}
				}
			}
		}

		if (contentsNavigated) {
			if (!textDraw.isChapterMarked() && !hasChapterRecord() && contentPanel != null)
				unmarkBookmarked();
		}

		if (com.tormelin.bookread.ReadUiState.isResetPending()) {
			if (textDraw != null && textDraw.isSelecting()) {
				textDraw.clearSelection();
				textDraw.clearSelection();
			}
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
			if (dialog != null && dialog.isShowing()) {
				com.tormelin.util.DensityUtils.hideSoftInput(searchInput);
				dialog.dismiss();
			}
			if (topPanel != null && topPanel.getVisibility() == View.VISIBLE) {
				topPanel.setVisibility(View.GONE);
			}

			if (brightnessHelper != null) {
				if (brightnessHelper.isShowing())
					brightnessHelper.dismiss();
			}
			enterNightMode();
			com.tormelin.bookread.ReadUiState.setResetPending(false);
		}

		if (skipNextLoad) {
			skipNextLoad = false;
		}

		// A view that exists but is not prepared yet is handed to the reader handler to finish
		// loading.
		if (textDraw != null && !textDraw.isLoaded()) {
			viewerHandler.sendEmptyMessage(MSG_RELOAD);
		}

		resetParentLayout();

		requestBookInfo();
	}

	private void resetParentLayout() {
		try {
			Changdu changdu = (Changdu) this.getParent();
			if (changdu != null) {
				changdu.setTabVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void applyStatusBarFlags() {
		if (settingContent.isFullScreen()) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			boolean fullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (!fullScreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}

			findViewById(R.id.textbrowseview).setPadding(0, 0, 0, 0);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			boolean fullScreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (fullScreen) {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			findViewById(R.id.textbrowseview).setPadding(
					0,
					SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
		}
	}

	/**
	 * Entering full screen only applies if the setting allows it; leaving full screen always
	 * clears the flag and restores top padding for the navigation bar.
	 */
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			if (settingContent.isFullScreen()) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				boolean full = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
				if (!full) {
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(attrs);
				}

				findViewById(R.id.textbrowseview)
						.setPadding(0, 0, 0, 0);
			}
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			boolean full = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (full) {
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
			}

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			findViewById(R.id.textbrowseview).setPadding(
					0,
					SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only screen-off stops auto scrolling; other registered actions are ignored.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				resetPendingFlag(false);
			}
		}
	}

	private void registerScreenReceiver() {
		try {
			if (screenReceiver == null) {
				screenReceiver = new ScreenOffReceiver();
			}
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);
		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}

	/**
	 * With an online loader the location is saved by a background task, otherwise directly;
	 * nothing is saved without a holder.
	 */
	public void saveReadLocation(com.tormelin.bookread.text.readfile.ReadLocation location) {
		if (panelHolder != null) {
			if (zoneLoader != null) {
				new SaveLocationTask(this, location).execute();
			} else {
				panelHolder.save(location);
			}
		}
	}

	public void sendRefreshMessage() {
		if (toolbarHandler != null) {
			Message message = new Message();
			message.what = 15;
			toolbarHandler.sendMessage(message);
		}
	}

	public void sendReloadMessage() {
		Message message = new Message();
		message.what = MSG_CHAPTER_CHANGED;
		toolbarHandler.sendMessage(message);
	}

	 final void stopAutoScroll() {
	        // Auto scroll is stopped only when auto playback is not active.
	        if (autoScrollController != null && !autoPlaying) {
	            autoScroll = false;
	            autoScrollController.setRunning(false);
	            if (autoScrollState != null) {
	                autoScrollState.putBoolean("key_auto_scroll", false);
	            }
	        }
	    }
	
	/**
	 * Detaching first keeps the session from holding this activity twice when re-attaching with
	 * the current screen size.
	 */
	private void registerBookListeners() {
		ReaderSession.getInstance().detach(this);
		ReaderSession.getInstance().attach(this, screenWidth, screenHeight);
	}

	@Override
	protected void onPause() {
		com.tormelin.PageStatistics.onPageLeave(this);
		MobclickAgent.onPause(this);

		if (chapterLoader != null)
			chapterLoader.pause();
		if (viewerHandler != null)
			viewerHandler.sendEmptyMessage(TextSearcher.MSG_CANCELLED);

		if (bottomMenuHelper.isShowing()) {
			bottomMenuHelper.dismiss(this);
		}
		
		hideWaiting();
		if(textDraw != null)
			textDraw.setWaiting(false);
		
		if (pageHandler != null)
			pageHandler.removeMessages(100013);
		if (autoPager != null) {
			autoPager.pause(true);
		}
		resetPendingFlag(false);
		super.onPause();
		if (isPhoneCallIn && autoPager != null) {
			autoPager.pauseForCall();
		}
		// Positions are captured only once the view has loaded; before the first resume there is
		// nothing meaningful to save.
		if (textDraw != null && !firstResume) {
			if (textDraw.isLoaded()) {
				textDraw.stopAnimation();
				
				//保存当前章偏移点
				switch (settingContent.getPageMode()) {
				case 0:
					// On the first page the location is reset to zero so reopening starts at the
					// chapter head rather than at a partial offset.
					if(textDraw.isFirstPage()){
						currentLocation = 0L;
						scrollOffset = 0;
						pageOffset = 0;
					}else{
						currentLocation = textDraw.getPageLocation();
						scrollOffset = textDraw.getActualOffset();
						pageOffset = textDraw.getPageIndex();
					}					
					break;
				case 1:
					currentLocation = textDraw.getPageLocation();
					pageOffset = textDraw.getPageIndex();
					scrollOffset = textDraw.getActualOffset();
					break;
				}
				autoPlaying = false;
				if (!isInitDone)
					saveCurrentRecord();

			}
		}

		// Zero means the pause is not part of a configuration change such as rotation, so the
		// current orientation can be locked.
		if (getChangingConfigurations() == 0) {
			// 自动旋转时锁定为当前方向
			if (screen_set == 2) {
				int orientation = getResources().getConfiguration().orientation;

				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					screen_set = 0;
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					screen_set = 1;
				}
			}
		}
		// The bitmap operation count is recorded so onResume can tell whether bitmaps changed
		// while paused.
		bitmapOpCount = com.tormelin.changdulib.util.BitmapCounter.getInstance()
				.getOperationCount();

		if (brightnessHelper != null)
			brightnessHelper.save();
		uploadSelectedChapters();
		com.tormelin.util.DensityUtils.hideSoftInput(editText);

	}

	@Override
	protected void onDestroy() {
		ApplicationInit.readerOpened = false;
		
		com.tormelin.ReaderContext.pendingReader = null;
		try {
			SharedPreferences myprefer = getSharedPreferences("setting", 0);
			myprefer.edit()
					.putInt("lastVisitPage", 0)
					.commit();
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		EarphoneChangeBroadcastReceiver
				.unregister(this, earphoneReceiver);
		if (earphoneReceiver != null) {
			earphoneReceiver = null;
		}

		unbindSplitService();

		ApplicationInit.setFavorite((com.tormelin.favorite.data.Favorite) null);

		com.tormelin.common.ServiceConnector.getInstance().unbind(
				this.getApplicationContext(), SmartSplitChapter.class);

		if (viewerHandler != null)
			viewerHandler.removeMessages(100003);
		if (initFinishHandler != null) {
			initFinishHandler.removeMessages(0);
		}

		if (autoPager != null)
			autoPager.stop(true, false);

		cancelListenNotification();

		if (bottomPopup != null && bottomPopup.isShowing()) {
			bottomPopup.dismiss();
		}

		// The read record is saved only while the view still exists and a redraw is wanted;
		// otherwise the view is just released.
		if (textDraw != null && needsRedraw) {
			try {

				String realUrl = getIntent().getExtras().getString(
						"key_primeval_url");

				com.tormelin.bookread.text.record.ReadRecord bri = new com.tormelin.bookread.text.record.ReadRecord(
						bookPath, bookId, realUrl, chapterIndex, getChapterTitle());
				com.tormelin.bookread.text.record.PanelState cutPaste = new com.tormelin.bookread.text.record.PanelState(
						com.tormelin.bookread.text.textpanel.PanelLayout.getCurrent());
				bri.setPanelState(cutPaste);

				// Page mode 0 stores every visible chapter as continuous; scroll mode stores only
				// the current chapter, offset at its first paragraph.
				if (settingContent.getPageMode() == 0) {

					ArrayList<com.tormelin.bookread.text.textpanel.ChapterPage> chapters = textDraw
							.getVisibleChapters();

					ArrayList<com.tormelin.bookread.text.record.ChapterRecord> chapterInfos = new ArrayList<com.tormelin.bookread.text.record.ChapterRecord>(
							chapters.size());
					com.tormelin.bookread.text.record.ChapterRecord chapterInfo;
					for (com.tormelin.bookread.text.textpanel.ChapterPage chapter : chapters) {
						chapterInfo = com.tormelin.bookread.text.record.ReadRecordStore
								.createChapterRecord(chapter.getFilePath());
						chapterInfo.setContinuous(true);
						chapterInfo.setChapterIndex(chapter.getChapterIndex());
						chapterInfo.setOffset(chapter.getOffset());
						chapterInfos.add(chapterInfo);
					}
					bri.setChapters(chapterInfos);
				} else {
					com.tormelin.bookread.text.textpanel.ChapterPage chapter = textDraw
							.getCurrentChapter();
					com.tormelin.bookread.text.record.ChapterRecord chapterInfo = com.tormelin.bookread.text.record.ReadRecordStore
							.createChapterRecord(chapter.getFilePath());
					chapterInfo.setContinuous(false);
					chapterInfo.setChapterIndex(chapter.getChapterIndex());
					LinkedList<com.tormelin.bookread.text.readfile.Paragraph> peieces = chapter
							.getParagraphs();
					// An empty paragraph list leaves the chapter record without an offset.
					if (peieces != null && peieces.size() > 0) {
						com.tormelin.bookread.text.readfile.Paragraph chPiece = peieces
								.get(0);
						chapterInfo.setOffset(chPiece.getOffset(chPiece.getStartIndex()));
					}
					ArrayList<com.tormelin.bookread.text.record.ChapterRecord> chapterInfos = new ArrayList<com.tormelin.bookread.text.record.ChapterRecord>(
							1);
					chapterInfos.add(chapterInfo);
					bri.setChapters(chapterInfos);
				}
				String recordKey;
				// The record key prefers a real book id ("0" counts as none), then the book key,
				// then the file path.
				if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
					recordKey = com.tormelin.bookshelf.BookKeyUtil.toKey(bookId);
				} else if (!TextUtils.isEmpty(webBookUrl)) {
					recordKey = com.tormelin.bookshelf.BookKeyUtil.toKey(webBookUrl);
				} else {
					recordKey = com.tormelin.bookshelf.BookKeyUtil.toKey(bookPath);
				}

				com.tormelin.bookread.text.record.ReadRecordStore.save(recordKey, bri);
				ApplicationInit.cacheReadRecord(recordKey, bri);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (textDraw != null) {
				textDraw.stopLoading();
				textDraw.release();
				textDraw = null;
			}

			currentUrl = null;

			statePanel = null;
			chapterList = null;
		} else {
			if (textDraw != null) {
				textDraw.stopLoading();
				textDraw.release();
				textDraw = null;
			}

			currentUrl = null;

			if (contentLayout != null) {
				contentLayout.setBackgroundDrawable(null);
			}

			statePanel = null;
			chapterList = null;
		}
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
		if (dialog2 != null)
			dialog2.dismiss();
		// 关闭chm文件流
		com.tormelin.changdulib.parser.chm.ChmFileCache.closeAll();
		if (brightnessHelper != null)
			brightnessHelper.release();
		if (bottomBarController != null)
			bottomBarController.release();
		if (autoPager != null) {
			autoPager.release(true);
			autoPager = null;
		}

		if (searchInput != null)
			com.tormelin.util.DensityUtils.hideSoftInput(searchInput);
		ReaderSession.getInstance().detach(this);
		postRefresh();

		if (topDrawables != null) {
			recycleDrawables(topDrawables);
		}

		if (bottomDrawables != null) {
			recycleDrawables(bottomDrawables);
		}

		if (centerDrawables != null) {
			recycleDrawables(centerDrawables);
		}

		if (dataRequester != null) {
			dataRequester.release();
			dataRequester = null;
		}
		
		if (pagedView != null) {
			pagedView.releaseResource();
			pagedView.releaseHolderCache();
			pagedView.destroy();
			pagedView = null;
		}

		if (buttonReceiver != null)
			unregisterReceiver(buttonReceiver);
		
		BookReadReceiver
				.unregister(this);

		if(phoneReceiver != null)
			unregisterReceiver(phoneReceiver);
		
		if (exitHandler != null) {
			exitHandler.removeMessages(0);
			exitHandler.removeMessages(1);
			exitHandler = null;
		}

		try {
			stopService(new Intent(getBaseContext(), OutKeepService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (zoneLoader != null) {
			zoneLoader.cancel();
			zoneLoader = null;
		}

		dismissSafely(loadingDialog);
		// Data sources are closed after super.onDestroy.
		super.onDestroy();

		if (bookDataSource != null) {
			bookDataSource.close();
			bookDataSource = null;
		}
		
		if (chapterTask != null) {
			chapterTask.close();
			chapterTask = null;
		}
		
		ReaderSession.getInstance().release(this);

		System.gc();
	}
	
	private void dismissSafely(Dialog dialog) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Throwable ignored) {
		}
	}

	
	/**
	 * Sends the visited chapter ids as a comma-separated list with a trailing comma, for example 3
	 * and 7 give "3,7,"; nothing is sent without a book id or visited chapters.
	 */
	private void uploadSelectedChapters() {
		if (!TextUtils.isEmpty(bookId)&& visitedChapters.size() > 0) {
			NetWriter netWriter = new NetWriter();
			netWriter.append("BookId", bookId);
			StringBuffer builder = new StringBuffer();
			for (Integer s : visitedChapters) {
				builder.append(s.intValue()).append(",");
			}

			netWriter.append("ChapterIds",
					builder.toString());

			dataRequester.pull(
					com.tormelin.common.data.DataPullTask.PullType.ACT,
					0,
					netWriter.url(40002),
					ProtocolData.BaseResponse.class, null, null,
					new ChapterUploadCallback(this), true);
		}

	}
	
	public void overrideTransition(int in, int out) {
		if (textDraw != null)
			textDraw.stopAnimation();
		// Page mode 0 maps a right-entering transition to a vertical one; other modes stop
		// listening and use no animation.
		if (settingContent.getPageMode() == 0) {
			if (in == R.anim.in_from_right) {
				overridePendingTransition(R.anim.in_from_bottom,
						R.anim.out_to_top);
			} else
				overridePendingTransition(R.anim.in_from_top,
						R.anim.out_to_bottom);
		} else {
			if (autoPager != null) {
				autoPager.stop(true, false);
				autoPager.hidePanel();
			}

			// no transition animation
			overridePendingTransition(0, 0);
		}
	}
    public static final int MSG_OPEN_CHAPTER = 1;
    public static final int AUTO_SCROLL_MODE_DEFAULT = 3;
    com.tormelin.common.AutoScrollTimer scrollTimer;
    boolean stopRequested;
    int lastTurnPageMode;
    boolean started;
    com.tormelin.zone.pay.charge.PayManager payManager;
    com.tormelin.changdulib.reader.TextReader bookReader = null;
    com.tormelin.changdulib.reader.TextReader chapterReader = null;
    private int jumpSectOffset = 0;
    long jumpLocation = 0L;
    volatile boolean autoScrolling = false;
    View menuView = null;
    File jumpFile = null;
    private boolean canJump = true;
    private String jumpFileName = null;
    boolean searching = false;
    com.tormelin.changdulib.readfile.TextSearcher searcher = null;
    boolean jumpShowing = false;
    String searchResult = null;
    private boolean jumped = false;
    com.tormelin.listen.ActivityResultHandler resultHandler = null;
    int maxScrollStep;
    int baseScrollTime;
    public Handler chapterHandler;
    Handler delayHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        com.tormelin.bookread.epub.EpubHelper.onActivityResult(requestCode, resultCode, intent);
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 1654) {
            finish();
        }
        if (requestCode == 101 && textDraw != null) {
            textDraw.setBookNotes(chapterIndex, chapterName);
            textDraw.invalidate();
            refreshProgress();
        }
        if (requestCode == 232 && resultCode == -1) {
            // This reads extras from intent without a null check, so this request code needs a
            // result intent carrying the serialized chapter object.
            ChapterHandlerObject chapterObject = (ChapterHandlerObject) intent.getExtras()
                    .getSerializable("cm_chapter_handerobj");
            if (chapterHandler != null && chapterObject != null) {
                chapterHandler.sendMessage(chapterHandler.obtainMessage(1, chapterObject));
            }
        }
        if (requestCode == 231) {
            if (resultCode == 0 || resultCode == 3) {
                if (intent != null) {
                    String path = intent.getExtras().getString("absolutePath");
                    String name = intent.getExtras().getString("chapterName");
                    bookExtras = intent.getExtras();
                    // Same file and chapter: only move to the new position
                    if (filePath.equals(path) && textDraw != null && (chapterName == null || chapterName.equals(name))) {
                        long location = bookExtras.getLong("location");
                        int sectOffset = bookExtras.getInt("sectOffset");
                        viewerHandler.sendEmptyMessage(MSG_RELOAD);
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                            textDraw.jumpTo(location, sectOffset, 0);
                        }
                        refreshProgress();
                        return;
                    }
                    filePath = intent.getExtras().getString("absolutePath");
                    chapterName = intent.getExtras().getString("chapterName");
                    // 46 is the character '.'. The extension is taken lowercased from the last
                    // dot; a path with no dot keeps the previous extension.
                    int dotIndex = filePath.lastIndexOf(46);
                    fileExtension = dotIndex >= 0 ? filePath.toLowerCase().substring(dotIndex) : fileExtension;
                    bookExtras = intent.getExtras();
                    viewerHandler.sendEmptyMessage(MSG_RELOAD);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }
                    // The waiting message and waiting flag go out before the reopen message, so
                    // the wait state shows before the file is reopened.
                    viewerHandler.sendEmptyMessage(2);
                }
                return;
            }
            // For these result codes, the returned intent is started as a new screen and this
            // viewer is closed.
            if (resultCode == 2 || resultCode == 5 || resultCode == 8 || resultCode == 4 || resultCode == 6
                    || resultCode == 7) {
                startActivity(intent);
                finish();
                return;
            }
        }
        if (requestCode == 1236 && resultCode == -1) {
            openBook(null, intent);
        } else if (requestCode == 1239 && resultCode == -1) {
            openBook(null, intent);
        } else if (requestCode == 9990 && resultCode == -1 && intent != null) {
            hideMenu();
            startActivity(intent);
            finish();
        } else if (requestCode == 1655) {
            if (settingContent.needReload()) {
                viewerHandler.sendEmptyMessage(MSG_RELOAD);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == -1) {
                jumpChapter(intent.getIntExtra("chapterIndex", 0), false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 10010) {
            if (resultCode == -1) {
                jumpChapterInList(intent.getIntExtra("chapterIndex", 0), false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 5698) {
            viewerHandler.sendEmptyMessage(MSG_RELOAD);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            viewerHandler.sendEmptyMessage(1);
        } else {
            if (requestCode == 989 && resultCode == 45) {
                Bundle extras = intent.getExtras();
                long location = extras.getLong("location");
                int sectOffset = extras.getInt("sectOffset");
                int actualOffset = extras.getInt("actualOffset");
                com.tormelin.changdulib.util.AppLog.debug("chapter jump to:" + location);
                jumpLocation = location;
                jumpSectOffset = sectOffset;
                // The position is applied to the live text view when it exists. Otherwise it is
                // stored in the saved state or in the book extras, so it is used when the view is
                // built.
                try {
                    if (textDraw != null) {
                        // Marks that a jump already happened, so a later restore of the position
                        // can tell the user moved.
                        jumped = true;
                        textDraw.jumpTo(location, sectOffset, actualOffset);
                        refreshProgress();
                    } else if (savedBundle != null) {
                        savedBundle.putLong("offset", location);
                        savedBundle.putInt("index", sectOffset);
                        savedBundle.putInt("actualOffset", actualOffset);
                    } else {
                        bookExtras.putLong("location", location);
                        bookExtras.putInt("sectOffset", sectOffset);
                        bookExtras.putInt("actualOffset", actualOffset);
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
            // Reopens the online book only for a logged-in user whose launch URL is a read-online
            // or listen-online action. A missing result intent means no auto scroll and no auto
            // play.
            if (requestCode == 1 && (SessionManager.getUserInfo() != null) && resultCode == 0
                    && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
                    .getString("key_primeval_url").contains("ndaction:readonline")
                    || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
                boolean autoScroll;
                int autoPlay;
                if (intent != null) {
                    autoScroll = intent.getBooleanExtra("key_auto_scroll", false);
                    autoPlay = intent.getIntExtra("key_auto_playbook", 0);
                } else {
                    autoPlay = 0;
                    autoScroll = false;
                }
                openOnlineBook(autoScroll, autoPlay, false, false);
            }
            if (requestCode == -1 && (SessionManager.getUserInfo() != null) && resultCode == 0
                    && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
                    .getString("key_primeval_url").contains("ndaction:readonline")
                    || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
                reopenOnlineBook(false, false);
            }
            if (requestCode == 1237) {
                settingContent.setRefreshRequired(true);
            } else if (requestCode == 1240 && resultCode == -1 && payManager != null) {
                payManager.onPaySuccess();
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The search key closes an open menu first. It opens search only when no menu is showing.
        if (isMenuShowing()) {
            hideMenu();
            hideToolbars();
        } else if (searchButton != null) {
            searchButton.performClick();
        }
        // Always reports the search request as handled.
        return true;
    }

    /**
     * Sets a flag only. Whatever polls stopRequested decides when to stop.
     */
    final void requestStop() {
        stopRequested = true;
    }

    private void startScrollNow() {
        textDraw.setScrolling(true);
        textDraw.startAutoScroll();
    }

    public boolean supportsAutoScroll() {
        return true;
    }

    private void startAutoScrollThread() {
        new AutoScrollThread(this).start();
    }

    final synchronized void beginAutoScroll() {
        if (textDraw != null) {
            textDraw.resetAutoScroll();
        }
        lastTurnPageMode = settingContent.getPageMode();
        // Mode 1 is rewritten to 3 before the switch, so the switch sees mode 1 only if the setter
        // keeps it. Otherwise the thread-based start runs.
        if (settingContent.getAutoScrollMode() == 1) {
            settingContent.setAutoScrollMode(3);
        }
        int speed = settingContent.getAutoScrollSpeed();
        textDraw.setSpeed(speed);
        // Support is the global setting only while this activity reports auto scroll as supported.
        textDraw.setSupport(supportsAutoScroll()
                ? com.tormelin.setting.ReadSettings.getInstance().autoScrollSupported : false);
        switch (settingContent.getAutoScrollMode()) {
            case 1:
                // Starts scrolling at once when the text view can; otherwise it falls back to the
                // background thread.
                if (textDraw.canStartAutoScroll()) {
                    startScrollNow();
                    break;
                }
                startAutoScrollThread();
                break;
            default:
                startAutoScrollThread();
                break;
        }
    }

    /** Returns the scroll step in pixels and the scroll time for the given speed percent. */
    private int[] getScrollParams(int percent) {
        int baseTime = this.baseScrollTime;
        int maxStep = this.maxScrollStep;
        int[] params = {0, 0};
        params[0] = 1;
        // Speed is a percent; higher percent gives a smaller step and a longer time. With maxStep
        // 11 and percent 50 the step is rint(50 * 0.01 * 10 + 1) = 6. Percent 100 gives 1 and
        // percent 0 gives maxStep.
        params[0] = (int) (percent == 100 ? 1.0 : Math.rint((100 - percent) * 0.01 * (maxStep - 1) + 1.0));
        // Caps the step at maxStep, so a percent above 100 or a maxStep below 1 cannot push the
        // step past the configured maximum.
        params[0] = Math.min(params[0], maxStep);
        // Time grows linearly from baseTime at 0 percent to twice baseTime at 100 percent; with
        // baseTime 20 and percent 50 it is 30.
        params[1] = (int) (baseTime * (1.0 + percent * 0.01));
        LogUtil.e("scroll time " + params[1] + " scroll pilex state[0] " + params[0]);
        return params;
    }

    /**
     * Clears the flag before stopping the timer, so code reading the volatile flag sees scrolling
     * as ended even if stop blocks.
     */
    void stopAutoScroll(boolean z) {
        autoScrolling = false;
        if (scrollTimer != null) {
            scrollTimer.stop(z);
        }
    }

    void jumpToPercent(float percent) {
        if (textDraw != null) {
            if (textDraw.isLoading()) {
                if (!canJump) {
                    return;
                }
                canJump = false;
                // Wait for the page bitmap to finish initializing
                int tries;
                // Polls at most 17 times, 100 ms apart, so the caller thread blocks for up to
                // about 1.7 seconds. canJump keeps a second caller from starting another wait
                // while this one runs.
                for (tries = 0; tries <= 16 && textDraw.isLoading(); tries++) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        LogUtil.e(e);
                    }
                }
                // Resets canJump before the early return below, so a slow initialization does not
                // block later jumps.
                canJump = true;
                // Gives up when the wait used more than 12 polls, which also covers the loop
                // ending while still initializing.
                if (tries > 12) {
                    com.tormelin.changdulib.util.AppLog.debug("Page bitmap init too long ...");
                    return;
                }
            }
            long offset = 0L;
            try {
                // The chapter reader takes precedence over the whole-book reader, so the percent
                // is relative to the current chapter file when one is open.
                long target = (long) ((chapterReader != null ? chapterReader.getLength()
                        : bookDataSource.getLength()) * percent);
                // At exactly 100 percent the offset backs off 40 bytes so the last page still has
                // text to lay out; for a length of 1000 the offset becomes 960. Targets of 40 or
                // less are used unchanged.
                offset = percent == 1.0F && target > 40L ? target - 40L : target;
            } catch (Exception e) {
                LogUtil.e(e);
            }
            // If reading the length failed, the offset stays 0 and the jump goes to the start.
            textDraw.jumpTo(offset, 0, 0);
            com.tormelin.changdulib.util.AppLog.debug("jump to" + offset + "," + percent);
            refreshProgress();
        }
    }

    final void clearSearch() {
        // Does nothing unless a search is active. The keyword, result and flags are reset only
        // together with stopping the searcher.
        if (searcher != null) {
            searcher.stop();
            searcher = null;
            searchKeyword = null;
            searchResult = null;
            searching = false;
            if (textDraw != null) {
                textDraw.clearSearchResult();
                textDraw.invalidate();
                textDraw.invalidate();
            }
        }
    }

    final void hideSearchKeyboard() {
        // Only acts while the field can take focus. Focus is moved to a placeholder view before
        // clearing, so the field does not take focus back at once.
        if (editText != null && editText.isFocusable()) {
            DensityUtils.hideSoftInput(editText);
            View view = findViewById(com.jiasoft.novelking.R.id.view_focus);
            if (view != null) {
                view.requestFocus();
                view.requestFocusFromTouch();
            }
            editText.clearFocus();
            if (textDraw != null) {
                textDraw.setKeyWorkRequest(false);
            }
        }
    }

    /** Shows the jump panel: 1 for the end of the book part, otherwise the head. */
    private void showChapterJumpView(int direction) {
        try {
            if (menuView.getVisibility() == View.VISIBLE) {
                hideMenu();
            }
            // Each panel opens at most once while jumpShowing is set, and not while one is already
            // showing.
            if (!isJumpPanelShowing() && !jumpShowing) {
                // When auto scroll reaches the end, it stops scrolling instead of showing the end
                // panel.
                if (autoScrolling && direction == 1) {
                    stopAutoScroll(false);
                    turnPage(true, false, 0, true, false);
                } else {
                    jumpShowing = true;
                    // Archive files are handled below by their list of entry paths rather than by
                    // chapter or next and previous files.
                    if (!isFileType(".zip") && !isFileType(".rar")) {
                        if (direction == 1) {
                            if (isNetTextBook()) {
                                // For an online book, progress is forced to 100 percent only on
                                // its last chapter. Local files always show 100 percent at the
                                // end.
                                if (chapterList != null && chapterIndex >= chapterList.getChapters().size() - 1) {
                                    if (statePanel != null) {
                                        statePanel.setPercent(1.0F);
                                    }
                                    if (stateBanner != null) {
                                        stateBanner.setPercent(1.0F);
                                    }
                                }
                            } else {
                                if (statePanel != null) {
                                    statePanel.setPercent(1.0F);
                                }
                                if (stateBanner != null) {
                                    stateBanner.setPercent(1.0F);
                                }
                            }
                            com.tormelin.changdulib.util.AppLog.debug("show Jump_end");
                            if (isFileType(".txt")) {
                                findViewById(com.jiasoft.novelking.R.id.di_end2).setVisibility(View.VISIBLE);
                            } else if (isFileType(".ndb")) {
                                findViewById(com.jiasoft.novelking.R.id.di_end2).setVisibility(View.GONE);
                            } else {
                                findViewById(com.jiasoft.novelking.R.id.di_end2).setVisibility(View.VISIBLE);
                            }
                            if (sourceTag != null && sourceTag.equals("RARBrowser")) {
                                findViewById(com.jiasoft.novelking.R.id.jumpgoal_end).setVisibility(View.GONE);
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                        .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                        .setText(getResources()
                                        .getString(com.jiasoft.novelking.R.string.common_button_return));
                            } else if (isNetTextBook() && getIntent().getExtras().getString("key_primeval_url") != null
                                    && (getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:readonline") || getIntent().getExtras()
                                    .getString("key_primeval_url").contains("ndaction:listenonline"))) {
                                String title = getChapterName(bookId, chapterIndex + 1);
                                if (title != null && !title.equals("")) {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(title);
                                } else if (hasChapterList()) {
                                    // Chapter lists are loaded in pages of 20
                                    int pageIndex = (chapterIndex + 1) / 20 + 1;
                                    if (chapterList != null) {
                                        if (chapterList.getChapter(pageIndex * 20 - 20) == null) {
                                            // Reloads the chapter list when the loaded page is not
                                            // the one holding the next chapter. The name is then
                                            // read from chapterNames, assuming it matches that
                                            // page.
                                            loadChapterList(-2, false, true, false, isAutoPurchase(), false, null, null);
                                        }
                                    } else {
                                        loadChapterList(-2, false, true, false, isAutoPurchase(), false, null, null);
                                    }
                                    // A next index past the last chapter shows the "none" label.
                                    if (chapterIndex + 1 > chapterList.getChapters().size() - 1) {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                .setText(com.jiasoft.novelking.R.string.common_label_none);
                                    } else if (chapterNames != null && !chapterNames.isEmpty()) {
                                        int indexInPage = (chapterIndex + 1) % 20;
                                        // An index beyond the names loaded for the page shows
                                        // "none" rather than failing.
                                        if (indexInPage <= chapterNames.size() - 1) {
                                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                    .setText(chapterNames.get(indexInPage));
                                        } else {
                                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                    .setText(com.jiasoft.novelking.R.string.common_label_none);
                                        }
                                    } else {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText("");
                                    }
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText("");
                                }
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                        .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                        .setText(getResources()
                                        .getString(com.jiasoft.novelking.R.string.common_button_return));
                            } else {
                                findViewById(com.jiasoft.novelking.R.id.jumplabel_end).setVisibility(View.VISIBLE);
                                jumpFile = nextFile;
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                        .setText(getResources()
                                        .getString(com.jiasoft.novelking.R.string.common_button_return));
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                        .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                                // A name passed with the launch intent takes precedence over names
                                // taken from the file.
                                if (getIntent().getStringExtra("nextName") != null) {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                            .setText(getIntent().getStringExtra("nextName"));
                                } else if (nextFile != null) {
                                    if (isFileType(".chm")) {
                                        String title = chmFile.getItem(chmNextIndex).getTitle();
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(title);
                                    } else if (isFileType(".epub")) {
                                        int nextIndex = epubBook.getNextChapterIndex(chapterIndex);
                                        String title = epubBook.getChapter(nextIndex).getTitle();
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(title);
                                    } else {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                .setText(nextFile.getName());
                                    }
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                            .setText(com.jiasoft.novelking.R.string.common_label_none);
                                }
                            }
                            showJumpEnd();
                        } else {
                            com.tormelin.changdulib.util.AppLog.debug("show Jump_pre");
                            jumpFile = prevFile;
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_head))
                                    .setText(getResources()
                                    .getString(com.jiasoft.novelking.R.string.common_button_return));
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_head))
                                    .setText(getResources().getString(com.jiasoft.novelking.R.string.pre_article));
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_head)).setTextSize(20.0F);
                            if (getIntent().getStringExtra("preName") != null) {
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                        .setText(getIntent().getStringExtra("preName"));
                            } else if (prevFile != null) {
                                if (isFileType(".chm")) {
                                    String title = chmFile.getItem(chmPrevIndex).getTitle();
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(title);
                                } else if (isFileType(".epub")) {
                                    int prevIndex = epubBook.getPrevChapterIndex(chapterIndex);
                                    String title = epubBook.getChapter(prevIndex).getTitle();
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(title);
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                            .setText(prevFile.getName());
                                }
                            } else {
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                        .setText(com.jiasoft.novelking.R.string.common_label_none);
                            }
                            if (isNetTextBook() && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent()
                                    .getExtras().getString("key_primeval_url").contains("ndaction:readonline")
                                    || getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:listenonline"))) {
                                String title = getChapterName(bookId, chapterIndex - 1);
                                if (title != null && !title.equals("")) {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(title);
                                } else if (hasChapterList()) {
                                    // The first chapter has no previous chapter, so no list page
                                    // is loaded for it.
                                    if (chapterIndex - 1 < 0) {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                .setText(com.jiasoft.novelking.R.string.common_label_none);
                                    } else {
                                        // Same paging of 20 as for the next chapter; previous
                                        // index 19 is on page 1 at position 19.
                                        int pageIndex = (chapterIndex - 1) / 20 + 1;
                                        if (chapterList != null) {
                                            if (chapterList.getChapter(pageIndex * 20 - 20) == null) {
                                                loadChapterList(-1, false, true, false, isAutoPurchase(), false, null, null);
                                            }
                                        } else {
                                            loadChapterList(-1, false, true, false, isAutoPurchase(), false, null, null);
                                        }
                                        if (chapterNames != null && !chapterNames.isEmpty()) {
                                            int indexInPage = (chapterIndex - 1) % 20;
                                            if (indexInPage <= chapterNames.size() - 1) {
                                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                        .setText(chapterNames.get(indexInPage));
                                            } else {
                                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                        .setText(com.jiasoft.novelking.R.string.common_label_none);
                                            }
                                        } else {
                                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                    .setText("");
                                        }
                                    }
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText("");
                                }
                            }
                            if (sourceTag != null && sourceTag.equals("RARBrowser")) {
                                findViewById(com.jiasoft.novelking.R.id.jumpgoal_head).setVisibility(View.GONE);
                            }
                            showJumpTop();
                            showHeadEnd(5);
                        }
                    } else if (direction == 1) {
                        statePanel.setPercent(1.0F);
                        // Previous and next entries come from fileList around fileIndex. Past
                        // either end, jumpFileName is null and the "none" label is shown.
                        if (fileIndex + 1 < fileList.size()) {
                            String nextPath = fileList.get(fileIndex + 1);
                            // Entry paths may use either backslash or slash separators; only the
                            // name after the last one is shown.
                            if (nextPath.contains("\\")) {
                                jumpFileName = nextPath.substring(nextPath.lastIndexOf("\\") + 1);
                            } else {
                                jumpFileName = nextPath.substring(nextPath.lastIndexOf("/") + 1);
                            }
                        } else {
                            jumpFileName = null;
                        }
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.back_to_lib));
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                        if (jumpFileName != null) {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(jumpFileName);
                        } else {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                    .setText(com.jiasoft.novelking.R.string.common_label_none);
                        }
                        showJumpEnd();
                    } else {
                        // Index 0 has no previous entry.
                        if (fileIndex < 1) {
                            jumpFileName = null;
                        } else {
                            String prevPath = fileList.get(fileIndex - 1);
                            if (prevPath.contains("\\")) {
                                jumpFileName = prevPath.substring(prevPath.lastIndexOf("\\") + 1);
                            } else {
                                jumpFileName = prevPath.substring(prevPath.lastIndexOf("/") + 1);
                            }
                        }
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_head))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.back_to_lib));
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_head))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.pre_article));
                        if (jumpFileName != null) {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(jumpFileName);
                        } else {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                    .setText(com.jiasoft.novelking.R.string.common_label_none);
                        }
                        showJumpTop();
                        showHeadEnd(5);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private void showHeadEnd(int mode) {
        // Only mode 5 turns on head and end display in the text view; other values do nothing.
        if (mode == 5) {
            textDraw.setHEshow(true);
        }
    }
	public static final int	MSG_REFRESH				= 2;
	public static final int	MSG_RELOAD				= 4;
	private LinearLayout	grayView;
	private View.OnClickListener	panelClickListener;
	private View.OnClickListener	toolbarClickListener;
	Handler							ttsHandler;
	private View.OnTouchListener	textTouchListener;

	private void showJumpTop() {
		if (jumpHintHead.getVisibility() != View.VISIBLE) {
			jumpHintHead.setVisibility(View.VISIBLE);
			findViewById(R.id.jumpother_head).setEnabled(true);
			findViewById(R.id.jumpi_head).setEnabled(true);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_jump_top_anim);
			// The text and status panels slide down by 70 density-scaled units to make room for
			// the head bar; with a density of 2.0 that is 140 pixels. setFillAfter keeps them
			// there after the 300 ms run.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 70 * settingContent.getDensity());
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
			statePanel.startAnimation(translateAnimation);
			textDraw.startAnimation(translateAnimation);
			jumpHintHead.startAnimation(animation);
		}
	}

	final void hideJumpTop() {
		if (jumpHintHead == null){
			return;
		}
		if (jumpHintHead.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);
			// This reverses the slide-down from showJumpTop, moving from the 70-unit offset back
			// to 0, so both values must change together.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 70 * settingContent.getDensity(), 0);
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
			// The bar is hidden and its buttons disabled before the exit animation starts, so taps
			// during the animation do nothing.
			jumpHintHead.setVisibility(View.GONE);
			findViewById(R.id.jumpother_head).setEnabled(false);
			findViewById(R.id.jumpi_head).setEnabled(false);

			jumpHintHead.startAnimation(animation);

			textDraw.startAnimation(translateAnimation);
			statePanel.startAnimation(translateAnimation);

			// The listener is attached after the animation has started; it still receives the end
			// callback because that fires only when the animation finishes.
			translateAnimation.setAnimationListener(new JumpTopHideListener(this));
		}
	}

	private void clearJumpPending() {
		jumpShowing = false;
		showEndRecommend(NO_INDEX);
	}

	final void hideJumpBottom() {
		if (bottomJumpPanel.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_anim);
			Animation recommendBooks_animation = AnimationUtils.loadAnimation(this,R.anim.hide_jump_bottom_text_anim);
			recommendBooks_animation.setFillAfter(true);
			// The panel is hidden and its buttons disabled first, so the end buttons cannot be
			// tapped while the panel animates out.
			bottomJumpPanel.setVisibility(View.GONE);
			findViewById(R.id.jumpother_end).setEnabled(false);
			findViewById(R.id.jumpi_end).setEnabled(false);

			bottomJumpPanel.startAnimation(animation);

			textDraw.startAnimation(recommendBooks_animation);
			statePanel.startAnimation(recommendBooks_animation);

			recommendBooks_animation.setAnimationListener(new JumpBottomHideListener(this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.id.dialog_orientation:
			// The stored orientation is shifted by one and wrapped into 0..2 to index the option
			// list, e.g. a stored value of 2 selects item 0 and a stored value of 0 selects item
			// 1.
			int selected = (settingContent.getScreenOrientation()+1)%3;
			dialog = new CommonDialog.Builder(this)
					.setTitle(R.string.screen_orientation)
					.setSingleChoiceItems(R.array.orientation_option, selected, new OrientationSelectListener(this))
					.setNegativeButton(R.string.cancel, new OrientationCancelListener(this)).create();
			break;
		case R.id.dialog_power_ttsotherplayer:
		case R.id.dialog_power_otherplayer:
			CommonDialog.Builder builder = new CommonDialog.Builder(this);

			builder.setTitle(R.string.title_listen_dialog);
			ScrollView scrollView = new ScrollView(this);
			TextView text = new TextView(this);
			text.setTextColor(getResources().getColor(R.color.common_black));
			text.setTextSize(20);
			text.setPadding(10, 10, 10, 10);
			text.setText(getString(R.string.hint_other_audio_palying));
			text.setScrollContainer(true);
			scrollView.addView(text);
			builder.setView(scrollView);
			builder.setPositiveButton(R.string.common_btn_confirm, new OtherPlayerConfirmListener(this, id));
			builder.setNegativeButton(R.string.cancel, new OtherPlayerCancelListener(this));

			dialog = builder.create();
			break;
		case R.id.dialog_leave:
			dialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.hint_exit_textviewer, R.string.cancel, R.string.common_btn_confirm);
			((ConfirmDialog) dialog).setOnConfirmListener(new LeaveConfirmListener(this, (ConfirmDialog) dialog));
			break;
		// This dialog is built and shown directly, so onCreateDialog returns null for this id and
		// the dialog is not kept or reused by the activity.
		case R.id.dialog_bookshelfleave: {
			// 该对话框自行显示，不交给系统管理
			ConfirmDialog shelfDialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.hint_exit_bookshelf_tip, R.string.cancel, R.string.join_the_bookshelf);
			shelfDialog.show();
			shelfDialog.setOnConfirmListener(new BookshelfLeaveListener(this));
			// dialog is still null at this point in this case, so the outside-touch setting is not
			// applied here.
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(true);
			}
		}
			break;
		// Any unknown id falls through to a non-cancelable loading dialog rather than returning
		// null.
		case R.id.dialog_load:
		default:
			LoadingDialog dlg = new LoadingDialog(this);
			dlg.setMessage(getResources().getString(R.string.common_message_isLoading));
			dlg.setShowProgress(true);
			dlg.setCancelable(false);
			dialog = dlg;
			break;
		}

		return dialog;
	}

	protected String findBookshelfEntry(String filename, String bookTitle) {
		String id = null;
		ArrayList<StoreBookManager.StoreBook> list = DatabaseFactory.getStoreBookDao().getBooks();
		if (list != null) {
			for (StoreBookManager.StoreBook item : list) {
				if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(item.fileName) && filename.equalsIgnoreCase(item.fileName)) {
					return item.path;
				} else if (!TextUtils.isEmpty(id)) {// id非空,说明已经找到相同url的path,名字相同而path不同的不处理了
					return null;
				}

				if (!TextUtils.isEmpty(bookTitle) && !TextUtils.isEmpty(item.path)) {
					// Half-width colons are replaced with the full-width form before matching, so
					// a title such as "A:B" matches a stored path containing "A：B".
					bookTitle = bookTitle.replace(":", "：");
					if (item.path.contains(bookTitle)) {
						return item.path;
					}
				}
			}
		}
		// Reached when no file name or title matched; id stays null throughout, so the result is
		// null.
		return id;
	}

	private void removeBookFiles(String filepath) {
		// 从书城拿到的文件
		StoreBookManager.remove(filepath, true);

		// 下载器信息
		BookFileHelper.removeDownload(filepath);

		//  阅读记录
		DatabaseFactory.getHistoryDatabase().deleteByPath(filepath);

		// Bookmarks, paid-book and favorite rows are keyed by path only for local files; .ndl
		// entries are cleaned by book id further down. Failures are logged so that the file itself
		// is still removed.
		if (!filepath.toLowerCase().endsWith(".ndl")) {
			// 标签
			try {
				DatabaseFactory.getBookmarkDatabase().deleteByPath(filepath);
	
				// 收费书籍
				DatabaseFactory.getStoreBookDao().deleteByPath(filepath);
	
				// 收藏夹
				DatabaseFactory.getHistoryDatabase().deleteByPath(filepath);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}

		// 在线书城收藏
		if (filepath.toLowerCase().endsWith(".ndl")) {
			NdlInfo dl = NdlParser.parse(filepath);
			if (dl != null) {
				String onlineId = dl.getBookId();
				// Online favorites are keyed by type: read or listen online is 0, comic is 1, and
				// restype=8 or listenbook is 2. Any other action keeps -1.
				int iTypeCid = -1;
				String act = dl.getAction();
				if (act.contains("ndaction:readonline") || act.contains("ndaction:listenonline")) {
					iTypeCid = 0;
				} else if (act.contains("ndaction:readcomic")) {
					iTypeCid = 1;
				} else if (act.contains("restype=8") || act.contains("ndaction:listenbook")) {
					iTypeCid = 2;
				}

				try {
					DatabaseFactory.getHistoryDatabase().deleteOnline(iTypeCid, onlineId);
					DatabaseFactory.getHistoryDatabase().deleteEntry(null, dl.getBookId(), dl.getAction(), 0, null);
				} catch (Exception e) {
					LogUtil.e(e);
				}

				try {
					DatabaseFactory.getBookmarkDatabase().deleteByBookId(null, dl.getBookId());
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}

		// file
		File f = new File(filepath);
		// Only regular files are removed from the media store and deleted; directories and missing
		// paths are left alone.
		if (f.isFile()) {
			// 媒体库
			BookFileHelper.removeFromMediaStore(this, f);
			f.delete();
		}
	}

	private void openNativeViewer() {
		openViewerForFile(0);
	}

	private void openViewerForFile(int code) {
		// Each format returns to its own browser or contents screen and carries the current
		// reading position. Read mode 0 uses page location and index; any other mode uses the
		// scroll values.
		if (isFileType(".txt")) {
			// Opened from the file browser or a chapter screen: finishing returns there, so no new
			// browser is started.
			if (sourceTag != null&&sourceTag.equals("filebrowser")) {
				finish();
			}
			else if (sourceTag != null&&sourceTag.endsWith("chapteractivity")) {
				finish();
			} else {
				// 文件浏览器打开文件
				String filePathName = filePath.substring(0, filePath.lastIndexOf('/'));
				Intent intent = new Intent(this, FileBrowser.class);
				Bundle bundle = new Bundle();
				bundle.putString("Path", filePathName);
				intent.putExtras(bundle);
				String _bookId = parseBookId(getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("filepath", filePath);
				intent.putExtra("markBookId", _bookId);
				intent.putExtra("chapterIndex", chapterIndex);
				intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("chapterName", chapterName);
				intent.putExtra("read_location", (settingContent.getPageMode() == 0) ? textDraw.getPageLocation() : textDraw.getPageLocation());
				intent.putExtra("percent", statePanel.getPercent());
				intent.putExtra("_index", (settingContent.getPageMode() == 0) ? textDraw.getPageIndex() : textDraw.getPageIndex());
				startActivity(intent);
				finish();
			}
		} else if (isFileType(".zip")) {
			finish();
		} else if (isFileType(".ndb")) {
			Bundle bundle = new Bundle();
			if (settingContent.getPageMode() == 1) {
				bundle.putLong("totalOffset", textDraw.getPageLocation());
				bundle.putInt("offset", textDraw.getPageIndex());
			} else {
				bundle.putLong("totalOffset", textDraw.getPageLocation());
				bundle.putInt("offset", textDraw.getPageIndex());
			}
			Intent intent = new Intent(this,NdbType1Activity.class);
			intent.putExtra("ndbtype1filepath", filePath);
			intent.putExtras(bundle);
			String _bookId = parseBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getPageMode() == 0) ? textDraw.getPageLocation() : textDraw.getPageLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getPageMode() == 0) ? textDraw.getPageIndex() : textDraw.getPageIndex());
			startActivity(intent);
		} else if (isFileType(".umd")) {
			Bundle bundle = new Bundle();
			if (settingContent.getPageMode() == 1) {
				bundle.putLong("totalOffset", textDraw.getPageLocation());
				bundle.putInt("offset", textDraw.getPageIndex());
			} else {
				bundle.putLong("totalOffset", textDraw.getPageLocation());
				bundle.putInt("offset", textDraw.getPageIndex());
			}
			Intent intent = new Intent(this,UMDContents.class);
			intent.putExtra("absolutePath", filePath);
			intent.putExtras(bundle);
			String _bookId = parseBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getPageMode() == 0) ? textDraw.getPageLocation() : textDraw.getPageLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getPageMode() == 0) ? textDraw.getPageIndex() : textDraw.getPageIndex());
			startActivity(intent);
		} else if (isFileType(".chm")) {
			Intent intent = new Intent(getBaseContext(),CHMIndex2Activity.class);
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("chapterIndex", chapterIndexAlt);
			intent.putExtra("key_end_content_list", code);
			String _bookId = parseBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getPageMode() == 0) ? textDraw.getPageLocation() : textDraw.getPageLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getPageMode() == 0) ? textDraw.getPageIndex() : textDraw.getPageIndex());
			// The CHM and EPUB screens start for a result under their own request codes, 10000 and
			// 10010, so their results can be told apart.
			startActivityForResult(intent, 10000);
		} else if (isFileType(".epub")) {
			Intent intent = new Intent(this,EpubInfoActivity.class);
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("chapterIndex", chapterIndexAlt);
			intent.putExtra("code_request_info_content", 1);
			intent.putExtra("key_end_content_list", code);
			String _bookId = parseBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getPageMode() == 0) ? textDraw.getPageLocation() : textDraw.getPageLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getPageMode() == 0) ? textDraw.getPageIndex() : textDraw.getPageIndex());
			startActivityForResult(intent, 10010);
		}
	}

	
	/**
	 * Mode 1 stores scroll position; mode 0 and any unknown mode store page position. Nothing is
	 * stored while textDraw is null.
	 */
	private void fillReadLocation(ReadLocation location) {
		if (textDraw != null) {
			switch (settingContent.getPageMode()) {
			case 0:
				location.setLocation(textDraw.getPageLocation());
				location.setIndex(textDraw.getPageIndex());
				break;
			case 1:
				location.setLocation(textDraw.getPageLocation());
				location.setIndex(textDraw.getPageIndex());
				break;
			default:
				location.setLocation(textDraw.getPageLocation());
				location.setIndex(textDraw.getPageIndex());
				break;
			}
			location.setPositionInfo(textDraw.getPageStart());
		}
		return;
	}

	final int getTtsRate() {
		if (autoPager != null)
			return autoPager.getRate();
		else
			return 3;
	}

	/**
	 * The enabled flag in a BooleanHolder tag is read once and then cleared, so it affects only
	 * the next check. Returns true only when a power permission request was actually started.
	 */
	private boolean checkPowerPermission(int powerResId) {
		boolean requested = false;
		View power = findViewById(powerResId);
		boolean enabled = false;
		if (power != null) {
			Object state = power.getTag();
			if (state instanceof BooleanHolder) {
				enabled = ((BooleanHolder) state).enabled;
			}
			power.setTag(null);
		}

		if (!enabled) {
			PermissionBuilder permissionFactory = new PermissionBuilder(this);
			permissionFactory.add(PermissionType.POWER);
			PermissionRequest testPermission = permissionFactory.build();
			if (testPermission.needRequest()) {
				requested = true;
				testPermission.request(new PowerPermissionCallback(this, powerResId));
			}
		}

		return requested;
	}

	private Dialog createFileBrowserDialog() {
		Dialog fileDlg = FileDialogFactory.create(this,
				null, null);
		return fileDlg;
	}

	public void startSndttTts() {
		TtsSettings.setEngineType(0);
		// If the engine app is installed, the one player is created on first use and reused after
		// that. Otherwise the app installs the plugin, installs a non-empty downloaded package, or
		// downloads it from the online-config URL; nothing happens if that URL is empty.
		if (DensityUtils.isAppInstalled(this, "com.snda.tts.service")) {

			if (autoPager == null) {
				resolveAudioSource();
				autoPager = new ListenController(this, textDraw, listenEngine,
						audioPath, audioCachePath, audioChapter);
				autoPager.init();
				autoPager.play(false);
			} else {
				autoPager.play(false);
			}
			startListening(true);
			if (isListening) {
				updateListenPanel(false);
			}

		} else if (PluginManager.getStatus(3, "com.snda.tts.service") == 1) {
			PluginManager.invokeAsync(3, null);
		} else {
			String url = null;

			String online = OnlineConfigAgent.getInstance().getConfigParams(this, "tingting");
			if (!TextUtils.isEmpty(online))
				url = online;

			String fileName = TtsSettings.getSndttPackagePath();
			File file = new File(fileName);

			// A downloaded package that exists and is not empty is installed directly, without
			// downloading it again.
			if (file.exists() && file.isFile() && file.length() > 0) {
				DensityUtils.installApk(ApplicationInit.appContext, fileName);
				return;
			}

			if (!TextUtils.isEmpty(url)) {
				String name = ApplicationInit.appContext.getString(R.string.sndtt_ttzx);
				DownloadData data = new DownloadData();
				data.setUrl(url);
				data.setName(name);
				data.setType(15);// 插件标记
				DownloadLauncher.start(this, true, data);
			}
		}
	}

	public void startIflytekTts() {
		TtsSettings.setEngineType(1);
		SpeechUtility speechUtil = SpeechUtility.getUtility();
		// The player is created and shared the same way as in startSndttTts, and the engine type
		// is saved first.
		if (speechUtil.checkServiceInstalled()) {

			if (autoPager == null) {
				resolveAudioSource();

				autoPager = new ListenController(this, textDraw, listenEngine,
						audioPath, audioCachePath, audioChapter);
				autoPager.init();
				autoPager.play(false);
			} else {
				autoPager.play(false);
			}

			startListening(true);
			if (isListening) {
				updateListenPanel(false);
			}

		} else {
			String fileName = TtsSettings.getIflytekPackagePath();
			File file = new File(fileName);

			if (file.exists() && file.isFile() && file.length() > 0) {
				DensityUtils.installApk(ApplicationInit.appContext, fileName);
				return;
			}

			String url = speechUtil.getComponentUrl();
			String name = ApplicationInit.appContext.getString(R.string.iflytek2);
			DownloadData data = new DownloadData();
			data.setUrl(url);
			data.setName(name);
			data.setType(15);// 插件标记

			DownloadLauncher.start(this, true, data);
		}
	}

	/**
	 * 翻到上一页，已在章首时转到上一章
	 */
	private void turnToPreviousPage(boolean prev, boolean need_next_position,
			boolean doubleFlipToPrevPage, boolean isDoubleTapped) {
		needsRedraw = false;

		removeCachedBook();

		boolean bOnAuto = autoPlaying;
		if (autoPlaying) {
			resetPendingFlag(false);
		}

		waitForTextLoad();
		// Online read and listen books move to the previous chapter through the chapter loader.
		// Auto-play state is saved before it is reset, and the new PageTurnState carries that
		// saved state.
		if (isNetTextBook()
				&& getIntent().getExtras().getString(
						"key_primeval_url") != null
				&& (getIntent().getExtras().getString(
						"key_primeval_url").contains(
						"ndaction:readonline") || getIntent().getExtras()
						.getString("key_primeval_url").contains(
								"ndaction:listenonline"))) {
			pageDrawListener = new PageTurnRequest(null);
			pageDrawListener.setAutoScroll(bOnAuto);
			goToPreviousChapter(doubleFlipToPrevPage, isDoubleTapped);
		} else {
			if (sourceTag != null && sourceTag.equals("RARBrowser")) {
				// For RAR books, chapterPos counts from 0; at 0 the user only sees a toast. A
				// double flip inside the chapter turns the page and does not change chapters.
				if (chapterPos <= 0) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.first_chapter),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (textDraw != null && !textDraw.isLastPage()
						&& doubleFlipToPrevPage) {
					textDraw.pageDown();
					return;
				}
				chapterPos--;

				if (chapterIds != null) {
					// chapterIds holds indexes as strings; a value that is not numeric makes
					// parseInt throw.
					chapterIndex = Integer.parseInt(chapterIds.get(chapterPos));
				}
				chapterTitle = chapterNames.get(chapterPos);
				openChapter(false, doubleFlipToPrevPage ? -1 : 0, 0);
				finish();

			} else {
				if (isFileType(".umd") || isFileType(".ndb")) {
					int offset;
					if (settingContent.getPageMode() == 1) {
						// The absolute offset is the location plus the index within it, cast to
						// int; an offset past Integer.MAX_VALUE would wrap.
						offset = (int) (textDraw.getPageLocation() + textDraw.getPageIndex());
					} else {
						offset =  (int) (textDraw.getPageLocation() + textDraw.getPageIndex());
					}
					int chapterOffset;
					if (isFileType(".umd")) {
						chapterOffset = UMDContents.getChapterOffset(offset, 1);
					} else {
						// The NDB chapter index is built on first use, before chapter offsets are
						// looked up.
						if (!NdbType1Activity.isIndexed(filePath)) {
							NdbType1Activity.buildIndex(filePath);
						}
						chapterOffset = NdbType1Activity.getChapterOffset(offset, 1);
					}
					// -1 means there is no earlier chapter.
					if (chapterOffset == -1) {
						Toast.makeText(getApplicationContext(),
								R.string.first_chapter, Toast.LENGTH_SHORT)
								.show();
					} else {
						viewerHandler.sendEmptyMessage(MSG_RELOAD);
						if (textDraw != null) {
							textDraw.setWaiting(true);
							textDraw.jumpTo(chapterOffset, 0, 0);
						}
						refreshTextView();
						return;
					}
				} else {

					if (!isLocalBook() || textDraw == null || !!textDraw.isLastPage()
							|| !doubleFlipToPrevPage) {
						EventTracker.trackEventWithValue(this, "30", "0");
						
						// Moves to the previous page with -1 when a next position is needed and -3
						// when it is not; if the move fails, the current page is restored.
						if (!moveToPage(!need_next_position ? -3 : -1)) {
							textDraw.invalidate();
							return;
						}else{
							overrideTransition(R.anim.in_from_left,R.anim.out_to_right);
						}
					} else {
						textDraw.pageDown();
						return;
					}
				}
			}
		}
	}

	private void restartReader(boolean loopRead, boolean loopInBook,
			int chapterIndexAlt, boolean doubleFlipToNextChapter,
			boolean doubleFlipToPrevPage) {
		needsRedraw = false;
		gotoChapter(chapterCount);
		return;
	}
	int					audioChapter;

	public static final int STATE_FILE_ASSOCIATION = 1;

	public static final int MSG_UPDATE_STATE = 7;

	public static final int STATE_CHAPTER_JUMP = 2;

	ReadingTimer readingTimer;

	/** 滚动方式：0、1、2 为滚动，3 为翻页。 */
	int scrollStyle = 0;

	private int noteButtonHeight = -1;

	/** 翻页动画进行中时暂存的翻页请求。 */
	PageTurnRequest pageDrawListener = null;

	boolean allowRefreshChapter = true;

	private ReadingTimer.Listener readingTimerListener;

	Handler scrollHandler;

	/**
	 * Turns toward the next chapter or file. A turn that arrives while a page animation is running
	 * is stored in pageDrawListener and replayed on the next call, so the book-type checks below
	 * must run in the same order every time.
	 */
	private void turnPage(boolean autoScroll, boolean scroll, int source,
			boolean backward, boolean test) {
		allowRefreshChapter = false;
		removeCachedBook();
		if (autoPlaying) {
			resetPendingFlag(false);
		}

		waitForTextLoad();

		// 先执行动画期间暂存的翻页请求
		if (pageDrawListener != null) {
			autoScroll = pageDrawListener.isAutoScroll();
			scroll = pageDrawListener.isScroll();
			source = pageDrawListener.getSource();
		}

		if (isNetTextBook() && getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url")
						.contains("ndaction:readonline")
						|| getIntent().getExtras()
						.getString("key_primeval_url")
						.contains("ndaction:listenonline"))) {
			loadOnlineChapter(autoScroll, source, backward, test);
		} else if (sourceTag != null && sourceTag.equals("RARBrowser")) {
			// The last entry of an archive listing has no next file, so the end-of-book
			// recommendation is shown instead.
			if (filePosition == filePathList.size() - 1) {
				showEndRecommend(-1);
			} else {
				if (!isCannotOnlineSee(source)
						&& textDraw != null && textDraw.isPageTurning() && backward) {
					pageDrawListener = new PageTurnRequest(null);
					pageDrawListener.setSource(source);
					pageDrawListener.setAutoScroll(autoScroll);
					pageDrawListener.setScroll(scroll);
					textDraw.stopAnimation();
				} else {

					// filePosition advances before the entry id and name are read, so both refer
					// to the new entry. The id list, when present, has to line up index for index
					// with filePathList.
					filePosition = filePosition + 1;
					if (compressEntryIdList != null) {
						chapterIndex = Integer.parseInt(compressEntryIdList.get(filePosition));
					}
					entryName = filePathList.get(filePosition);
					openCompressEntry(autoScroll, backward ? -2 : 0, source);

					// When the next entry can be shown in this screen, this activity is finished
					// with a left slide.
					if (!isCannotOnlineSee(source)) {
						finish();
						overrideTransition(com.jiasoft.novelking.R.anim.in_from_right,
								com.jiasoft.novelking.R.anim.out_to_left);
					}
				}
			}
		} else if (isFileType(".ndb") || isFileType(".umd")) {
			int posInt;
			// View mode 1 measures the position in scroll units and the other modes in page units.
			// Each is base plus delta, for example base 1200 plus delta 300 gives 1500.
			if (settingContent.getPageMode() == 1) {
				posInt = (int) textDraw.getCurrentPosition();
			} else {
				posInt = (int) textDraw.getCurrentPosition();
			}
			int textWmNum;
			if (isFileType(".umd")) {
				textWmNum = UMDContents.getChapterOffset(posInt, 2);
			} else {
				// NdbType1Activity keeps one open book, so it is reopened only when another path
				// is current.
				if (!NdbType1Activity.isCurrentBook(absolutePath)) {
					NdbType1Activity.openBook(absolutePath);
				}
				textWmNum = NdbType1Activity.getChapterOffset(posInt, 2);
			}

			// A chapter offset of -1 means there is no next chapter.
			if (textWmNum == -1) {
				showEndRecommend(-1);
			} else {
				viewerHandler.sendEmptyMessage(MSG_RELOAD);
				if (textDraw != null) {
					textDraw.setWaiting(true);
					textDraw.jumpTo(textWmNum, 0, 0);
				}
				refreshTextView();
			}
		} else {
			EventTracker.trackEventWithValue(this, "31", "0");

			String absolutePath = getIntent().getStringExtra("key_primeval_url");
			if (absolutePath != null
					&& (absolutePath.toLowerCase().startsWith("ndaction:readonline")
					|| (absolutePath.toLowerCase().startsWith("ndaction:listenonline")))) {// 单章在线
				loadOnlineChapter(autoScroll, source, backward, false);

			} else if (!isFileType(".txt")
					&& !isCannotOnlineSee(source)
					&& isPageAnimationEnabled() && textDraw != null && textDraw.isPageTurning() && backward) {
				pageDrawListener = new PageTurnRequest(null);
				pageDrawListener.setSource(source);
				pageDrawListener.setAutoScroll(autoScroll);
				pageDrawListener.setScroll(scroll);
				textDraw.stopAnimation();
			} else {
				// When the next chapter cannot be opened, the pending page turn is cancelled so
				// the view does not stay half turned.
				boolean fileLoad = openNextChapter(autoScroll, source);
				if (!fileLoad) {
					textDraw.stopAnimation();
				} else {
					overrideTransition(com.jiasoft.novelking.R.anim.in_from_right,
							com.jiasoft.novelking.R.anim.out_to_left);
				}
			}
		}

	}

	/**
	 * 预加载下一章节
	 * 
	 * @return 是否开始了预加载
	 */
	final boolean preloadNextChapter() {

		// Only online single-chapter books and web books can preload. Every other kind returns
		// false.
		boolean isSuccess = true;

		if (isNetTextBook() && getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url")
						.contains("ndaction:readonline")
						|| getIntent().getExtras()
						.getString("key_primeval_url")
						.contains("ndaction:listenonline"))) {
			preloadOnlineNext();

		} else {
			if (!TextUtils.isEmpty(webBookId)) {
				preloadWebNext();
			} else {
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	private void preloadOnlineNext() {
		// A preload that is still running makes this call do nothing, so only one preload thread
		// runs at a time.
		if (preloading != null) {
			if (preloading.get()) {
				Log.e("turnOnlinePreLoadNextPage", "processing");
				return;
			}
			preloading.compareAndSet(true, true);
		}

		// The next index is the current one plus one, for example 7 becomes 8. It is set before
		// the thread starts because the thread reads it.
		nextChapterIndex = chapterIndex;
		nextChapterIndex++;
		new OnlineChapterPreloadThread(this).start();
	}

	/**
	 * 加载WEB下一章数据
	 */
	private void preloadWebNext() {
		if (preloading != null) {
			// 防多次加载
			if (preloading.get()) {
				if (textDraw.isLastPage()) {
					stopRolling();
					preloadWaitHandler.sendEmptyMessage(5);
				}
				return;
			}
			// Marks the preload as running before the thread starts.
			preloading.compareAndSet(false, true);
		}

		nextChapterIndex = chapterIndex;
		nextChapterIndex++;

		new WebChapterPreloadThread(this).start();
	}

	/**
	 * 是否要以新的阅读界面打开章节
	 */
	public boolean isCannotOnlineSee(int source) {
		// The && binds tighter than ||. The result is true when source is 1 or 2 with no network,
		// or when offline reading is on, whatever the source.
		return (source == 1 || source == 2)
				&& !DownloadUtils.isAvailable() || DensityUtils.isOfflineReading(this);
	}

	@Override
	protected boolean openNextChapter(final boolean autoScroll, final int source) {
		boolean isSuccess = false;

		if (isCannotOnlineSee(source)) {
			if (!TextUtils.isEmpty(webBookId)) {
				// Three rows starting at chapterIndex - 1 are read. Fewer than three rows is
				// treated as the end of the book.
				if (chapterIndex > 0) {
					List<DbWebChapter> chapters = DatabaseFactory.getWebChapterDb().getChapters(bookId, webSiteId,
							chapterIndex - 1, 3);
					if (chapters == null || chapters.size() != 3) {
						onReachEnd();
						return false;
					}
					// At chapterIndex 1 the row at position 1 is taken, and at any other index the
					// row at position 2.
					if (chapterIndex == 1) {
						chapterFile = new File(chapters.get(1).filePath);
					} else {
						chapterFile = new File(chapters.get(2).filePath);
					}
					if (!chapterFile.isFile()) {
						chapterFile = null;
						Toast.makeText(this,
								com.jiasoft.novelking.R.string.webbook_load_chapter_pre_tip, Toast.LENGTH_SHORT)
								.show();
						return false;
					}
				}
			} else if (chapterFile == null && zipEntryName == null) {
				onReachEnd();
				return false;
			}
			if (chapterFile != null) {

				// 保存历史书签
				BookShelfHelper.updateLastReadTime(System.currentTimeMillis(), null, chapterFile.getAbsolutePath());

			}

			// The current location is saved and the history updated before the next file replaces
			// this one.
			savedLocation = (int) textDraw.getPageLocation();
			// 更新历史书签
			saveCurrentRecord();

			if (isFileType(".zip")) {
				if (zipEntryName == null) {
					return false;
				}

				if (matchesFileEnding(zipEntryName, com.jiasoft.novelking.R.array.fileEndingText)) {
					openTextFile(
							absolutePath, zipEntryName, autoScroll,
							0, source);
				} else if (matchesFileEnding(zipEntryName, com.jiasoft.novelking.R.array.fileEndingHTML)) {
					openHtmlFile(
							absolutePath, zipEntryName, autoScroll,
							0, source);
				}
			} else if (isFileType(".epub")) {
				if (epubBook == null) {
					try {
						epubBook = EpubBook.open(absolutePath);
					} catch (IOException e) {
						LogUtil.e(e);
						return false;
					}
				}
				openEpubChapter(epubBook.getChapterIndex(chapterIndex), autoScroll, -2, source);
			} else if (isFileType(".chm")) {
				openChapterByIndex(
						chmChapterIndex, autoScroll, -2, source);
			} else {
				if (chapterFile == null) {
					Toast.makeText(this, com.jiasoft.novelking.R.string.textBrowser_label_isEnd,
							Toast.LENGTH_SHORT).show();
					onReachEnd();
					return false;
				}
				else {
					if (matchesFileEnding(chapterFile.getAbsolutePath(), com.jiasoft.novelking.R.array.fileEndingText)) {
						openTextFile(chapterFile.getAbsolutePath(), null, autoScroll,
								0, source);
					} else if (matchesFileEnding(chapterFile.getAbsolutePath(),
							com.jiasoft.novelking.R.array.fileEndingHTML)) {
						openHtmlFile(chapterFile.getAbsolutePath(), null, autoScroll,
								0, source);
					}
				}
			}
			// The new-screen path reports success once an open is dispatched, even if the file
			// ending matched neither text nor HTML.
			isSuccess = true;

		} else {

			isSuccess = super.openNextChapter(autoScroll, source);

		}

		return isSuccess;

	}

	@Override
	protected void openTextFile(final String path, final String chapterName,
			final boolean autoScroll, final int state, final int source) {

		if (isCannotOnlineSee(source)) {
			// In this mode the chapter opens in a new TextViewerActivity, with auto-scroll, source
			// and jump state passed as extras.
			Intent search = new Intent(this,
					TextViewerActivity.class);
			if (!TextUtils.isEmpty(webBookId)) {
				DbWebChapter webChp = DatabaseFactory.getWebChapterDb().findChapterByPath(path);
				Bundle like = buildFileBundle(path,
						((webChp != null && TextUtils
								.isEmpty(chapterName)) ? webChp.webChp
								.getName() : chapterName));
				// The post-increment stores the current chapterIndex in the extras, then advances
				// the field by one.
				like.putInt("web_chapter_index", chapterIndex++);
				search.putExtras(like);
			} else {
				search.putExtras(buildFileBundle(path, chapterName));
			}
			search.putExtra("key_auto_scroll",
					autoScroll);
			search.putExtra("key_auto_playbook", source);
			search.putExtra("key_jump_state", state);
			startReader(null, search);

		} else {
			super.openTextFile(path, chapterName, autoScroll, state, source);
			// After the superclass opens the file in the current-screen mode, this activity is
			// finished.
			finish();
		}
	}

	@Override
	protected void openChapterByIndex(final int index, final boolean autoScroll,
			final int state, final int source) {

		if (isCannotOnlineSee(source)) {

			Intent openTxt = new Intent(this,
					TextViewerActivity.class);
			Bundle txt = new Bundle();

			// The chm path is sent as "filebrowser" and always starts at section offset 0.
			txt.putString("from", "filebrowser");
			txt.putString("absolutePath", absolutePath);
			txt.putInt("sectOffset", 0);
			txt.putInt("chapterIndex", index);
			txt.putBoolean("key_auto_scroll",
					autoScroll);
			txt.putInt("key_auto_playbook", source);
			txt.putInt("key_jump_state", state);

			openTxt.putExtras(txt);
			startReader(null, openTxt);

		} else {
			super.openChapterByIndex(index, autoScroll, state, source);
		}
	}

	@Override
	protected void openEpubChapter(final int chapterIndex,
			final boolean autoScroll, final int state, final int source) {

		if (isCannotOnlineSee(source)) {

			Intent openTxt = new Intent(this, TextViewerActivity.class);
			Bundle txt = new Bundle();
			txt.putString("from", sourceTag);
			txt.putString("absolutePath", absolutePath);
			txt.putInt("sectOffset", 0);
			txt.putInt("chapterIndex", chapterIndex);
			txt.putBoolean("key_auto_scroll",
					autoScroll);
			txt.putInt("key_auto_playbook", source);
			txt.putInt("key_jump_state", state);

			openTxt.putExtras(txt);
			startReader(null, openTxt);

		} else {
			super.openEpubChapter(chapterIndex, autoScroll, state, source);
		}
	}

	@Override
	protected void openHtmlFile(final String path, final String chapterName,
			final boolean autoScroll, final int state, final int source) {

		if (isCannotOnlineSee(source)) {
			Intent search = new Intent(this,
					TextViewerActivity.class);
			search.putExtras(buildFileBundle(path, chapterName));
			search.putExtra("key_auto_scroll",
					autoScroll);
			search.putExtra("key_auto_playbook", source);
			search.putExtra("key_jump_state", state);

			startReader(null, search);

		} else {
			super.openHtmlFile(path, chapterName, autoScroll, state, source);
		}
	}

	@Override
	protected void openCompressEntry(final boolean autoScroll, final int state, final int source) {
		// Nothing happens unless an archive path is set.
		if (compressFilePath != null) {
			if (!isCannotOnlineSee(source)) {
				super.openCompressEntry(autoScroll, state, source);
				return;
			}
			// A missing entry name only hides the waiting indicator.
			if (entryName != null) {
				chapterName = entryName;
			} else {
				hideWaiting();
				return;
			}

			if (matchesFileEnding(entryName, com.jiasoft.novelking.R.array.fileEndingText)) {// 载入txt文件
				Intent openTxt = new Intent(this,
						TextViewerActivity.class);
				Bundle txt = new Bundle();

				txt.putString("from", "RARBrowser");
				txt.putBoolean("key_auto_scroll", autoScroll);
				txt.putInt("key_auto_playbook", source);
				txt.putInt("key_jump_state", state);

				txt.putString("absolutePath", compressFilePath);
				txt.putString("chapterName", chapterName);

				if (chapterName != null) {
					Cursor bookmark = null;

					bookmark = DatabaseFactory.getBookmarkDatabase().queryBookmark(
							compressFilePath, chapterName);
					// A saved bookmark supplies the location (column 2) and section offset (column
					// 3). The cursor is closed whether or not it has rows.
					if (bookmark != null && bookmark.getCount() > 0) { // 有书签
						bookmark.moveToFirst();
						long location = bookmark.getLong(2);
						int sectOffset = bookmark.getInt(3);

						txt.putLong("location", location);
						txt.putInt("sectOffset", sectOffset);

						bookmark.close();

					} else {// 无书签
						if (bookmark != null) {
							bookmark.close();
						}
					}
				}

				// The archive listing and position travel with the intent so the new screen can
				// keep turning through the archive.
				txt.putStringArrayList("filePathList",
						filePathList);
				txt.putInt("filePosition", filePosition);
				txt.putString("compressFileAbsolutePath", compressFilePath);
				txt.putStringArrayList("fileList", fileList);
				txt.putInt("chapterIndex", chapterIndex);
				txt.putStringArrayList("compressEntryIdList", compressEntryIdList);

				openTxt.putExtras(txt);

				startReader(null, openTxt);
			} else if (matchesFileEnding(entryName, com.jiasoft.novelking.R.array.fileEndingHTML)) {// 加载html文件
				Intent openTxt = new Intent(this, TextViewerActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("from", "RARBrowser");
				bundle.putBoolean("key_auto_scroll", autoScroll);
				bundle.putInt("key_auto_playbook", source);
				bundle.putInt("key_jump_state", state);

				bundle.putString("absolutePath", compressFilePath);
				bundle.putString("chapterName", chapterName);

				if (chapterName != null) {
					// For HTML entries a zero-position bookmark is written under the entry name. A
					// failure is only logged and does not stop the open.
					try {
						DatabaseFactory.getBookmarkDatabase().saveBookmark(
								compressFilePath, "", 0L, 0, 0L, 0, 0, chapterName);
					} catch (Exception exception) {
						LogUtil.e(exception);

					}
				}

				bundle.putStringArrayList("filePathList",
						filePathList);
				bundle.putInt("filePosition", filePosition);
				bundle.putString("compressFileAbsolutePath", compressFilePath);
				bundle.putStringArrayList("fileList", fileList);
				bundle.putInt("chapterIndex", chapterIndex);
				bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);

				openTxt.putExtras(bundle);

				startReader(null, openTxt);
			} else if (matchesFileEnding(entryName, com.jiasoft.novelking.R.array.fileEndingImage)) {
			}

			// Reached after either launch and when the entry is neither text nor HTML.
			hideWaiting();
		}
	}

	/** 重新载入应用滚动模式的设置。 */
	@SuppressWarnings("unused")
	void applyScrollSetting() {
		String[] scrollmode;
		// Only view mode 0 offers the three scroll choices. Other modes reset the style to 0 and
		// store 3, which means page turning.
		if (settingContent.getPageMode() == 0) {
			scrollStyle = settingContent.getScrollStyle();
			scrollmode = new String[] {
					getResources().getString(
							com.jiasoft.novelking.R.string.otherSetting_label_scrollByPels),
					getResources().getString(
							com.jiasoft.novelking.R.string.otherSetting_label_scrollByLine),
					getResources().getString(
							com.jiasoft.novelking.R.string.otherSetting_label_scrollByPage) };
		} else {
			scrollStyle = 0;
			scrollmode = new String[1];
			scrollmode[0] = getResources().getString(
					com.jiasoft.novelking.R.string.otherSetting_label_scrollByPage);
		}

		if (settingContent.getPageMode() == 0) {
			settingContent.setScrollStyle(scrollStyle);
		} else {
			settingContent.setScrollStyle(3);
		}
		showScrollToast(true);

		// Marks auto-play as on before the settings are applied, then tells the reading timer that
		// scrolling changed state.
		autoPlaying = true;
		applyReadSettings();

		if (readingTimer != null) {
			readingTimer.onScrollStateChanged(false);
		}
	}

	/** 显示滚动方式的选择对话框。 */
	private void showScrollStyleDialog() {
		String[] scrollmode = new String[2];
		scrollmode[0] = getResources().getString(
				com.jiasoft.novelking.R.string.lr_scrollByLine);
		scrollmode[1] = getResources().getString(
				com.jiasoft.novelking.R.string.lr_scrollByPage);
		// The dialog has only two items, so a stored style outside 0..1 is reset to 0 to keep the
		// checked index in range.
		if (scrollStyle > 1 || scrollStyle < 0) {
			scrollStyle = 0;
		}

		new CommonDialog.Builder(this,
				com.jiasoft.novelking.R.style.new_dialog, true)
				.setTitle(com.jiasoft.novelking.R.string.otherSetting_label_scrollStyle)
				.setSingleChoiceItems(scrollmode, scrollStyle,
						new ScrollStyleItemListener(this))
				.setConfirmListener(new ScrollStyleConfirmListener(this)).show();
	}

	public void showScrollToast(boolean isStart) {
		int scroll = settingContent.getScrollStyle();
		// In view mode 1 the toast always follows the style-2 branch, whatever scroll style is
		// stored.
		if (settingContent.getPageMode() == 1) {
			scroll = 2;
		}
		switch (scroll) {
		case 0:
			int strId = com.jiasoft.novelking.R.string.start_scroll;
			if (!isStart) {
				strId = com.jiasoft.novelking.R.string.end_scroll;
			}
			Toast.makeText(getApplicationContext(), strId, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			if (!isStart) {
				int strId2 = com.jiasoft.novelking.R.string.start_scroll;
				if (!isStart) {
					strId2 = com.jiasoft.novelking.R.string.end_scroll;
				}
				Toast.makeText(getApplicationContext(), strId2, Toast.LENGTH_SHORT).show();
			}
			else {
				int strId3 = com.jiasoft.novelking.R.string.start_scroll;
				if (!isStart) {
					strId3 = com.jiasoft.novelking.R.string.end_scroll;
				}
				Toast.makeText(getApplicationContext(), strId3, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
		case 3:
			int strId4 = com.jiasoft.novelking.R.string.start_scroll;
			if (!isStart) {
				strId4 = com.jiasoft.novelking.R.string.end_scroll;
			}
			Toast.makeText(getApplicationContext(), strId4, Toast.LENGTH_SHORT).show();
			break;
		}

	}

	/** 在后台线程中重新载入当前章节。 */
	final void refreshChapter() {

		// Hides the mask and disables search before the reload thread starts. The waiting flag is
		// set so drawing holds until the reload finishes.
		if (AppConfig.hideMaskOnReload && maskView != null) {
			maskView.setVisibility(View.GONE);
		}
		if (searchButton != null) {
			searchButton.setEnabled(false);
		}
		viewerHandler.sendEmptyMessage(MSG_RELOAD);

		if (textDraw != null) {
			textDraw.setWaiting(true);
		}
		new ChapterReloadThread(this).start();
	}

	private LinearLayout.LayoutParams getWeightedLayoutParams() {
		// Built once and cached, so every caller gets the same LayoutParams object with weight 1.
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.weight = 1;
		}
		return layoutParams;
	}

	final int getNoteButtonHeight() {
		// -1 means not measured yet. inJustDecodeBounds reads only the image size without decoding
		// pixels. The height is scaled by screen density, for example 20 × 1.5 = 30 pixels, and
		// cached.
		if (noteButtonHeight == -1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(this.getResources(), com.jiasoft.novelking.R.drawable.note_btn_leftup, options);
			float v = this.getResources().getDisplayMetrics().density;
			noteButtonHeight = Float.valueOf(options.outHeight * v).intValue();
		}

		return noteButtonHeight;
	}

	private void shareNote(NoteRange note) {
		// Without a login, the login dialog is shown instead of sharing.
		if (!SessionManager.isLoggedIn()) {
			ToastUtil.show("请先登录。。。");
			showLoginDialog();
		} else {
			BookShelfManager.BookShelfItem shelfBook = null;
			// The shelf book is looked up by resource id first, then by file path.
			if (!StringUtil.isEmpty(resourceId)) {
				shelfBook = BookShelfHelper.findItem(resourceId);
			}
			if (shelfBook == null) {
				shelfBook = BookShelfHelper.findItem(absolutePath);
			}
			if (shelfBook == null) {
				ToastUtil.show("未找到书籍数据，分享失败");
			}
		}
	}

	/**
	 * 显示登录 dialog
	 */
	private void showLoginDialog() {
		LoginHelper.showLogin(this, new LoginResultCallback(this));
	}

	/**
	 * 获取笔记范围内的文本内容
	 */
	@Nullable
	private String getNoteText(NoteRange note) {
		String result = "";
		if (note != null) {
			// bookDataSource must be a ChapterTextSource here. Windows line breaks are turned into
			// "\n". With a null note the result is "".
			result = ((ChapterTextSource) bookDataSource).getText(note.getStart(), note.getEnd());
			if (result != null && !result.equals("")) {
				result = result.replaceAll("\r\n", "\n");
			}
		}
		return result;
	}

	/**
	 * 获取分享内容：去掉每行开头的空白，段落之间以两个全角空格缩进
	 */
	@Nullable
	private String getShareContent(NoteRange note) {
		StringBuilder sb = new StringBuilder();
		if (note != null) {
			List<String> chapter = ((ChapterTextSource) bookDataSource).getLines(note.getStart(), note.getEnd());
			if (chapter != null) {
				for (String line : chapter) {
					// Lines that are empty after trim are skipped.
					if (line != null && !line.trim().equalsIgnoreCase("")) {
						int lastBlank = -1, length = line.length();
						int offset = 0;
						// Finds the first non-blank character. For "  abc", offset stops at 2 and
						// the line becomes "abc". If the whole line is blank characters, offset
						// falls back to the last blank index.
						while (true) {
							if (offset >= length) {
								offset = lastBlank;
								break;
							}
							if (!StringUtil.isBlankChar(line.charAt(offset))) break;
							lastBlank = offset;
							offset++;
						}
						if (offset > 0)
							line = line.substring(offset);
						// Every line after the first is prefixed with two full-width spaces as a
						// paragraph indent.
						if (sb.length() > 0)
							sb.append('\u3000').append('\u3000');
						sb.append(line).append("\r\n");
					}
				}
				if (sb.length() > 0) sb.setLength(sb.length() - "\r\n".length());
			}
		}
		return sb.toString();
	}

	/** 切换到已预加载的下一章 */
	private void switchToNextChapter() {
		// A locked chapter shows the jump view and cancels the turn. The switch also waits until
		// drawing is idle and the first resume has passed.
		if (isChapterLocked()) {
			showChapterJumpView(1);
			textDraw.stopAnimation();
		} else if (!textDraw.isBusy()
				&& !firstResume) {
			// Index and path move to the preloaded chapter before the name is worked out, because
			// the name comes from the new path.
			chapterIndex = nextChapterIndex;
			lastChapterIndex = chapterIndex;
			lastChapterPath = nextChapterPath;
			absolutePath = nextChapterPath;
			String displayName;
			if (TextUtils.isEmpty(webBookId)) {// 非web类型书籍
				chapterName = DensityUtils.getDisplayName(absolutePath
						.substring(absolutePath.lastIndexOf('/') + 1).trim());
				textDraw.setNextChaptLoad(bookDataSource, absolutePath, null, chapterIndex,
						chapterName);

				displayName = chapterName;
				// The display name is cut at the first dot after position 0, for example "ch1.txt"
				// becomes "ch1". A leading dot is kept.
				int dotIndex = displayName.indexOf('.');
				if (dotIndex > 0) {
					displayName = displayName.substring(0, dotIndex);
				}
			} else {// web类型书籍
				try {
					// When the preloaded name equals the current name, the name is read from the
					// database for the new index instead. Any exception keeps the previous name.
					if (chapterName.equalsIgnoreCase(webChapterName)) {
						Log.e("newChapter", chapterName + "-" + chapterIndex);
						List<DbWebChapter> webChp = DatabaseFactory
								.getWebChapterDb().getChapters(
										bookId, webSiteId,
										chapterIndex, 1);
						if (webChp != null && webChp.size() > 0) {
							chapterName = webChp.get(0).webChp
									.getName();
							Log.e("newChapter", chapterName);
						}
					} else {
						chapterName = webChapterName;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				textDraw.setNextChaptLoad(bookDataSource, absolutePath, null, chapterIndex,
						chapterName);
				displayName = chapterName;
				ReadStateInfo.getInstance().setChapterName(chapterName);
			}
			if (statePanel != null) {
				statePanel.setChapterName(displayName);
			}
			showReturnMessage();
			// Records the chapter as visited and restarts the reading timer for the new chapter.
			visitedChapters.add(chapterIndex);
			if (readingTimer != null) {
				readingTimer.onScrollStateChanged(true);
			}
			textDraw.onChapterChanged();

			// The preload source has been handed to the view, so the field is closed and cleared.
			if (chapterTask != null) {
				chapterTask.close();
				chapterTask = null;
			}
		} else {
			textDraw.stopAnimation();
		}
	}

	public void turnPageForward() {
		if (isChapterLocked()) {
			showChapterJumpView(1);
			textDraw.stopAnimation();
			return;
		} else if (textDraw.isBusy()
				|| firstResume) {
			textDraw.stopAnimation();
			return;
		}

		turnPage(autoPlaying, true, 0, true, false);
	}

	public void turnPageBackward() {
		if (isChapterLocked()) {
			showChapterJumpView(5);
			textDraw.stopAnimation();
			return;
		} else if (textDraw != null
				&& (textDraw.isBusy() || firstResume)) {
			textDraw.stopAnimation();
			return;
		}

		if (textDraw != null) {
			turnToPreviousPage(true, true, false, false);
		}
	}

	public void turnChapterForward() {
		if (isChapterLocked()) {
			showChapterJumpView(1);
			textDraw.stopAnimation();
			return;
		} else if (textDraw.isBusy()
				|| firstResume) {
			textDraw.stopAnimation();
			return;
		}

		restartReader(autoPlaying, true, 0, true, false);

	}

	/**
	 * 切换章节刷屏问题
	 */
	public void refreshTextView() {
		// Sets the percentage redraw before invalidating so the chapter change repaints the
		// screen.
		textDraw.invalidate();
		textDraw.invalidate();
	}
	public static final int REQUEST_WEB_CHAPTER = 1238;
	
	void openRoChapter() {
		try {
			Intent intent = new Intent(this, ROChapterActivity.class);
			if (chapterList == null) {
				initOnlineBook();
			}
			long read_location = 0l;
			int sectOffset = 0;
			// Turn mode 0 reads page positions and mode 1 scroll positions; any other mode leaves
			// location and offset at zero.
			switch (settingContent.getPageMode()) {
			case 0:
				read_location = textDraw.getPageLocation();
				sectOffset = textDraw.getPageIndex();
				break;
			case 1:
				read_location = textDraw.getPageLocation();
				sectOffset = textDraw.getPageIndex();
				break;
			}
			
			// The book id is resolved before the pay-cache lookup, which is keyed by it.
			resolveBookIdFromUrl();
			
			// Pay info is loaded only when none is cached; a failure is logged and the chapter
			// list still opens.
			if(BookPayCache.get(bookId) == null) {
				try {
					PayInfoLoader.load(null, bookId, UrlParser.parse(getIntent().getStringExtra("key_primeval_url")), false);
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		
			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putLong("location", read_location);
			bundle.putInt("sectOffset", sectOffset);
			bundle.putString("siteid", siteId);
			bundle.putString("bookid", bookId);
			bundle.putString("chaptersurl", ZoneDataLoader.chaptersUrl(bookId, siteId, ""));
			bundle.putString("bookname", chapterList.getBookName());
			bundle.putInt("siteFlag", 1);
			bundle.putString("from", "TextViewer");
			bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtras(bundle);
			
			String markBookId = parseBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", markBookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", read_location);
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", sectOffset);
			startActivityForResult(intent, 1236);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	void openWebBookChapter() {
		try {
			Intent intent = new Intent(this, com.tormelin.webbook.WebBookChapterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", webSiteId);
			bundle.putString("bookid", webBookId);
			bundle.putString("bookname", webBookName);
			bundle.putString("from", "TextViewer");
			intent.putExtras(bundle);
			
			intent.putExtra("filepath", filePath);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", currentLocation);
			startActivityForResult(intent,REQUEST_WEB_CHAPTER);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	private void loadNextChapter(boolean jumped, int index, boolean fromManual, boolean smoothTurning){
		startChapterLoad(true, jumped, index, fromManual, smoothTurning);
	}
	
	final void startChapterLoad(boolean move2Next, boolean jumped, int index, boolean fromManual, boolean smoothTurning) {
		// A load already in progress wins; without this check a second tap would advance
		// chapterIndex twice.
		if(isWaiting())
			return;
		// The index advances before the loader runs, and lastChapterIndex keeps the chapter being
		// left.
		lastChapterIndex = chapterIndex;
		chapterIndex += 1;
		if(textDraw != null){
			textDraw.setWaiting(true);
		}
		new NextChapterLoader(this, jumped, index, fromManual, move2Next, smoothTurning).start();
	}
	
	void startChapterDownload(ProtocolData.MulityWMLInfo info, ArticleAction articleAction) {
		try {
			if(info == null || TextUtils.isEmpty(info.href) || articleAction == null)
				return;
			
			String originalUrl = getIntent().getStringExtra("key_primeval_url");
			if(TextUtils.isEmpty(originalUrl))
				return;
			
			ActionParser.ActionUrl siteAction = ActionParser.ActionUrl.parse(originalUrl);
			if(siteAction == null || TextUtils.isEmpty(siteAction.getUrl()))
				return;
			
			if(!DownloadUtils.isAvailable()) {
				ToastUtil.show(R.string.common_message_netConnectFail);
				return;
			}
			
			// The URL is decoded before the book id is parsed from it; the raw extra is still used
			// for the NdAction parse above.
			originalUrl = DensityUtils.decodeName(originalUrl);
			String downloadBookId = TextUtils.isEmpty(bookId) ? parseBookId(originalUrl) : bookId;

			// From here on originalUrl holds the book name taken from the URL, not the URL itself,
			// and that is what the downloader receives.
			originalUrl = DensityUtils.getBookNameFromUrl(originalUrl);

			ChapterDownloader downloader = new ChapterDownloader(downloadBookId, originalUrl);
			downloader.setActivity(this);
			downloader.setShowProgress(true);
			downloader.setHref(info.href);
			String catalogPath = DownloadPaths.getCatalogPath(siteAction.getUrl());
			downloader.setCatalog(siteAction.getUrl(), siteId, catalogPath);
			
			VolumeInfo volume = articleAction.getVolume();
			int volumeCount = volume.getVolumeCount();
			// The chapter's index within its volume is the absolute index minus the size of all
			// earlier volumes; e.g. index 250, volume size 100, volume count 3 gives position 50.
			int chapterPosition = articleAction.getChapterItem().getChapterIndex() - volume.getVolumeSize()
					* (volumeCount - 1);
			downloader.setPosition(chapterPosition, volumeCount, volume.getBeginIndex(), volume.getEndIndex());
			downloader.taskType = 3;
			downloader.setDownloadListener(downloadListener);
			downloader.setChapterInfo(articleAction.getChapter(), volume.getVolumeName());
			startDownloadTask(downloader);
		} catch (Exception ex) {
			LogUtil.e(ex);
		}
	}
	
	private DownloadTask.Listener downloadListener;
	
	public void startDownloadTask(DownloadTask downloader) {
		if (downloader != null) {
			try {
				if (downloader.prepare(DownloadPaths.getDownloadDir())) {
					downloader.start();
				} else {
					hideWaiting();
				}
			} catch (Exception ex) {
				LogUtil.e(ex);
			}
		}
	}

	private void goToPreviousChapter(boolean fromManual, boolean smoothTurning) {
		moveToPreviousChapter(true, fromManual, smoothTurning);
	}
	
	private void moveToPreviousChapter(boolean jumped, boolean fromManual, boolean smoothTurning) {
		lastChapterIndex = chapterIndex;
		// When already on the first chapter the decrement is undone, so chapterIndex never goes
		// below zero and no loader starts.
		chapterIndex --;
		if(chapterIndex < 0) {
			chapterIndex ++;
			// textDraw is used here without a null check, unlike the branch below.
			textDraw.stopAnimation();
			Toast.makeText(getApplicationContext(), getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
		}
		else {
			if(textDraw != null){
				textDraw.setWaiting(true);
			}
			new PreviousChapterLoader(this, fromManual, jumped, smoothTurning).start();
		}
	}
	
	final boolean isTextReady() {
		return textDraw != null && !textDraw.isPageTurning();
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

		// For a file of type 1 nothing beyond the superclass state is written to the bundle.
		if(autoPager != null && autoPager.getFileType() == 1)
			return;
		bundle.putAll(bookExtras);

		bundle.putBoolean("key_auto_scroll", autoPlaying || autoScroll);
		bundle.putBoolean("isListenScreen", isListenScreen);
		bundle.putInt("key_jump_state", 0);
		bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		// caculate position, then update values below
		if(textDraw != null && !firstResume && textDraw.isLoaded() && !textDraw.isLoading()) {
			switch (settingContent.getPageMode()) {
			case 0:
				currentLocation = textDraw.getPageLocation();
				pageOffset = textDraw.getPageIndex();
				break;
			case 1:
				currentLocation = textDraw.getPageLocation();
				pageOffset = textDraw.getPageIndex();
				break;
			}
			
			// actualOffset is refreshed only in this branch; the other branches keep its previous
			// value.
			actualOffset = textDraw.getActualOffset();
		} else if(pendingBundle != null) {
			currentLocation = pendingBundle.getLong("offset");
			pageOffset = pendingBundle.getInt("index");
		} else {
			// This assumes the launching intent carries extras; with none, getExtras() returns
			// null and this throws.
			currentLocation = getIntent().getExtras().getLong("location");
			pageOffset = getIntent().getExtras().getInt("sectOffset");
		}
		
		bundle.putLong("offset", currentLocation);//long
		bundle.putInt("index", pageOffset);
		bundle.putInt("actualoffset", actualOffset);
		bundle.putString("returnMsg", "");
		bundle.putString("absolutePath", filePath);//String
		bundle.putString("chapterName", chapterName);
		bundle.putString("from", sourceTag);
		bundle.putInt("chapterIndex", chapterIndex);
		bundle.putStringArrayList("fileList", bookExtras.getStringArrayList("chaptersList"));
		bundle.putString("siteID", siteId);
		bundle.putString("bookID", bookId);
		bundle.putInt("siteFlag", siteFlag);
		
		bundle.putString("web_book_name", webBookName);
		bundle.putString("web_book_id", webBookId);
		bundle.putString("web_book_siteid", webSiteId);
		
		// autoScrollState is static and filled only the first time, so later saves refresh only
		// its auto-scroll flag while the other values stay as first captured.
		if(autoScrollState == null) {
			autoScrollState = new Bundle();
			autoScrollState.putAll(bundle);
			autoScrollState.putString("statePath", getIntent().getStringExtra("absolutePath"));
			autoScrollState.putInt("stateChapterIndex", chapterIndex);
			autoScrollState.putString("stateChapterName", chapterName);
			autoScrollState.putBoolean("mNoJumpAdjust", noJumpAdjust);
		}
		// When auto scroll is disabled for this context the stored flag is forced to false,
		// whatever the current play state.
		if (DensityUtils.isAutoScrollDisabled(this))
			autoScrollState.putBoolean("key_auto_scroll", false);
		else
			autoScrollState.putBoolean("key_auto_scroll", autoPlaying || autoScroll);

		if (ReadStateKeeper.getInstance().keepBundle)
			bundle.putBundle("bundle", bookExtras);
		
	}
	
	private String getChapterSummary(){
		String str= "";
		if(bookDataStore.getSplitState(filePath, chapterName) == 2){
			Cursor cursor = bookDataStore.queryChapters(filePath, chapterName); 
            if (cursor != null && cursor.getCount() > 0){
            	// With fewer than 10 rows the first five rows after the current one are taken;
            	// otherwise every second row, five times, so up to ten rows are spanned.
            	if(cursor.getCount() < 10){
            		// move(1) advances from before the first row, so the first title read is row
            		// 0.
            		cursor.move(1);
            		for (int i = 0; i < 5; i++) {
            			str += cursor.getString(1) +"\r\n"; 
            			if(!cursor.moveToNext())
            				break;
            		}
            	}else{
            		cursor.move(1);
            		for (int i = 0; i < 5; i++) {
            			str += cursor.getString(1) +"\r\n"; 
            			cursor.moveToNext();
            			cursor.moveToNext();
            		}
            	}
				cursor.close();	
            }else{
            	if(cursor != null) cursor.close();
    			if(chapterName == null){
    				// These substrings need both a '/' or none and a '.' after it; a name without
    				// '.' makes lastIndexOf return -1 and substring throw.
    				str = filePath.substring(filePath.lastIndexOf('/')+1, filePath.lastIndexOf('.'));
    			}else{
    				str = chapterName.substring(chapterName.lastIndexOf('/')+1, chapterName.lastIndexOf('.'));
    			}
            }
		}
		else{
			if(chapterName == null){
				str = filePath.substring(filePath.lastIndexOf('/')+1, filePath.lastIndexOf('.'));
			}else if(!(chapterName.lastIndexOf('.') > 0)){
				str = chapterName;
			}else{
				str = chapterName.substring(chapterName.lastIndexOf('/')+1, chapterName.lastIndexOf('.'));
			}
		}
		return str;
	}
	
	@Override
	protected void onBeforeLoad() {
		super.onBeforeLoad();
	}
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	private Boolean isNetworkAvailable(){
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);                        
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info != null && info.isAvailable())
			return true;
		else
			return false;
	}
	
	private String getChapterFilePath(String bookName,int chapterIndex){
		Cursor cursor = DatabaseFactory.getHistoryDatabase().queryChapter(bookName, chapterIndex);
		String path=null;
		if(cursor!=null){
			if(cursor.getCount()>0){
			    cursor.moveToFirst();
				String url =cursor.getString(0);	
				File f = new File(url);
				// The path from column 8 is returned only when the file named in column 0 still
				// exists; otherwise null.
				if(f.exists()){
					path = cursor.getString(8);
				}
			}
		}
		if (cursor != null)
			cursor.close();
		return path;
	}
	
	final void openNdbChapter(int chapterIndex, boolean fromManual,
			int withOffSet, int sectOffset) {
		// The session user is cleared before the license check runs.
		SessionManager.setUserInfo(null);
		NdbLicenseChecker.check(this, new NdbOpenCallback(this, fromManual, sectOffset, withOffSet, chapterIndex));
	}

	@Override
	protected void savePosition() {
		super.savePosition();
		// Same mapping as in openRoChapter: mode 0 uses page, mode 1 scroll positions.
		switch (settingContent.getPageMode()) {
		case 0:
			currentLocation = textDraw.getPageLocation();
			pageOffset = textDraw.getPageIndex();
			break;
		case 1:
			currentLocation = textDraw.getPageLocation();
			pageOffset = textDraw.getPageIndex();
			break;
		}		
	}

	@Override
	protected
	void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Dialog 456 gets dismiss and cancel handlers each time it is shown; other ids use the
		// default behaviour.
		case 456:
		    dialog.setOnDismissListener(new DialogDismissHandler(this, id));
		    dialog.setOnCancelListener(new DialogCancelHandler(this, id));
			break;
			
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}
	
	final void saveCurrentRecord() {
		try {
			long timeBegin = ApplicationInit.getReadingStats().getStartTime();
			long timeSpan = ApplicationInit.getReadingStats().getDuration();
			ViewerActivity.ReadState state = buildReadState();
			if (state != null) {
				saveReadingRecord(state.title, state.location, state.percent, state.offset, timeBegin, timeSpan);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	/**
	 * 保存记录类
	 */
	protected void saveReadingRecord(String time, long percent, float count, int underline, long timeBegin, long timeSpan) {
		try {
			int _index = textDraw.getPageIndex();
			
			HistoryItem favorite = new HistoryItem();
			favorite.setFilePath(filePath);
			favorite.setChapterIndex(lastChapterIndex);
			favorite.setLocation(percent);
			favorite.setSummary(time);
			// count is a fraction; 0.25 is stored as 25.
			favorite.setPercent((int) (count * 100));
			favorite.setMarkTime(System.currentTimeMillis());
			favorite.setSectionOffset(underline);
			int siteType = -1;
			String url = getIntent().getStringExtra("key_primeval_url");
			
			// Web books store their own id and site and a synthetic url keyed by book name, with
			// site type 0.
			if(!TextUtils.isEmpty(webBookName)){
				favorite.setBookId(webBookId);
				favorite.setSiteId(webSiteId);
				url = "db_web_book_" + webBookName;
				favorite.setChapterName(chapterName);
				siteType = 0;
			}
			else{
				favorite.setBookId(bookId);
				favorite.setSiteId(siteId);
				
				if (url != null && !url.equals("")) {
					// Matching is case-insensitive because the url is lowercased first; the first
					// matching rule sets the site type, and -1 means none matched.
					url = url.toLowerCase();
					if (url.contains("ndaction:readonline")
							|| url.contains("ndaction:listenonline")) {
						siteType = 0;
					} else if (url.contains("ndaction:readcomic")) {
						siteType = 1;
					} else if (url.contains("restype=8")
							|| url.contains("ndaction:listenbook")) {
						siteType = 2;
					}
				}
				if(matchesFileEnding(R.array.fileEndingText)||matchesFileEnding(R.array.fileEndingHTML)){
					favorite.setChapterName(filePath.substring(filePath.lastIndexOf('/')+1));
				}else{
					if(isFileType(".umd"))
						favorite.setChapterName(UMDContents.getChapterName(underline+percent));
					else if(isFileType(".ndb")){
						long index = underline+percent;
				        // The NDB file is opened on demand so the chapter-name lookup can work.
				        if(!NdbType1Activity.isOpened(filePath)){
				        	NdbType1Activity.open(filePath);
						}
				        favorite.setChapterName(NdbType1Activity.getChapterName(index));
					}else
					   favorite.setChapterName(chapterName);
				}
				
			}
			
			favorite.setSiteFlag(siteFlag);
			favorite.setUrl(url);
			favorite.setSiteType(siteType);
			favorite.setActualIndex(_index);
			favorite.setReadStartTime(timeBegin);
			favorite.setReadDuration(timeSpan);
			favorite.setReadWordCount(ApplicationInit.getReadingStats().getWordCount());
			favorite.setReadPageCount(ApplicationInit.getReadingStats().getPageCount());
			
			DatabaseFactory.getHistoryDatabase().save(favorite);
			
			if (!isFromJump() && sourceTag != null
					&& sourceTag.equals("chapteractivity")) {
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	private void removeFavorite(HistoryItem entity) {
		HistoryDatabase database = DatabaseFactory.getHistoryDatabase();
		try {
			database.delete(entity);
		} catch (Exception ex) {
			LogUtil.e(ex);
		}
	}
	
	
	final String getBookName() {
		String bookName = null;
		if(!TextUtils.isEmpty(webBookName)){
			bookName = webBookName;
		}else{
			if(isFileType(".txt")){
				String url = getIntent().getStringExtra("key_primeval_url");
				if(url != null && !url.equals("")){
					bookName = DensityUtils.getBookNameFromUrl(url);
				}else{
					// The index comes from bookPath but is applied to filePath, so both must share
					// the same directory prefix.
					bookName = filePath.substring(bookPath.lastIndexOf('/') + 1);
				}
			}else if(matchesFileEnding(R.array.fileEndingHTML)){
				bookName = filePath.substring(filePath.lastIndexOf('/')+1);
			}else if(isFileType(".ndb")) {
				bookName = filePath.substring(filePath.lastIndexOf('/') + 1);
			}else if(isFileType(".umd")) {
				bookName = filePath.substring(filePath.lastIndexOf('/') + 1);
			}else if(isFileType(".chm")) {
				bookName = filePath.substring(filePath.lastIndexOf('/') + 1);
			}else if(isFileType(".epub")) {
				bookName = filePath.substring(filePath.lastIndexOf('/') + 1);
			}
			else if(isFileType(".zip") || isFileType(".rar")) {
				bookName = filePath.substring(filePath.lastIndexOf('/') + 1);
			}
			// A null name becomes the empty string; otherwise only the last extension is stripped,
			// e.g. "a.b.txt" becomes "a.b".
			if (bookName == null)
				bookName = "";
			else {
				int index = bookName.lastIndexOf('.');
				if (index != -1) {
					bookName = bookName.substring(0, index);
				}
			}
		}
		return bookName;
	}
	
	final boolean hasChapterRecord() {
		// Mode 0 compares page start and end; any other mode uses scroll start and the location of
		// line 2 as the end.
		long read_location = settingContent.getPageMode() == 0 ? textDraw.getPageLocation()
				: textDraw.getPageLocation();
		int _index = settingContent.getPageMode() == 0 ? textDraw.getPageIndex()
				: textDraw.getPageIndex();

		long life_location = settingContent.getPageMode() == 0 ? textDraw.getPageEndLocation()
				: textDraw.getLineLocation(2);
		int life_index = settingContent.getPageMode() == 0 ? textDraw.getPageEndIndex()
				: textDraw.getLineIndex(2);
		int actualOffset = textDraw.getActualOffset();
		int actualIndex = textDraw.getActualOffset();
		BookmarkDatabase database = DatabaseFactory.getBookmarkDatabase();
		
		Cursor c = null;
		boolean ret = false;
		try {
			String key = parseBookId(getIntent().getStringExtra("key_primeval_url"));
			c = database.queryMark(filePath, key, getIntent().getStringExtra("key_primeval_url"),
					chapterIndex, chapterName, read_location, _index, life_location,
					life_index, actualOffset, actualIndex);
			if (c != null && c.getCount() > 0)
				ret = true;
		} catch (Exception ex) {
			LogUtil.e();
		} finally {
			database.closeCursor(c);
		}

		return ret;
	}
	
	final boolean updateChapterRecord() {
		long read_location = settingContent.getPageMode() == 0 ?
				textDraw.getPageLocation() :
				textDraw.getPageLocation();
		int _index = settingContent.getPageMode() == 0 ?
				textDraw.getPageIndex() :
				textDraw.getPageIndex();
		long life_location = settingContent.getPageMode() == 0 ?
				textDraw.getPageEndLocation() :
				textDraw.getLineLocation(2);
		int life_index = settingContent.getPageMode() == 0 ?
				textDraw.getPageEndIndex() :
				textDraw.getLineIndex(2);
		int actualOffset = textDraw.getActualOffset();
		int actualIndex = textDraw.getActualOffset();
		BookmarkDatabase database = DatabaseFactory.getBookmarkDatabase();
		boolean ret = false;
		try {
			String key = parseBookId(getIntent().getStringExtra("key_primeval_url"));
			// Returns false when the update throws; the error is logged without its details.
			ret = database.updateMark(filePath, key, getIntent()
					.getStringExtra("key_primeval_url"), chapterIndex, chapterName,
					read_location, _index, life_location, life_index,
					actualOffset, actualIndex);
		} catch (Exception ex) {
			LogUtil.e();

		}
		return ret;
	}
	
	final void markBookmarked() {
		topPanel.findViewById(R.id.txt_bookmark).setSelected(true);
	}
	
	final void unmarkBookmarked() {
		topPanel.findViewById(R.id.txt_bookmark).setSelected(false);
	}
	
	final void refreshDisplaySettings() {
        if(textDraw != null){
			registerBookListeners();
			textDraw.resetPaint();
			textDraw.resetPaint();
        }
        if(statePanel != null){
    		statePanel.setColor(ReadSettings.getInstance().getStatusColor());
    	}
    	if(stateBanner != null){
    		stateBanner.setColor(ReadSettings.getInstance().getStatusColor());
    	}
    	if(statePanel != null){
    		statePanel.setLinePaintColor(ReadSettings.getInstance().getLineColor());
    	}
 		// An explicit collection is requested after repainting settings change, before the view is
 		// invalidated.
 		System.gc();
        
		settingContent.setRefreshRequired(true);
		if (textDraw != null) {
			textDraw.invalidate();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The screen mode is reapplied after finishing only when exitFullScreen was set.
		if(exitFullScreen)
			DensityUtils.applyScreenMode(this, true);
	}
	
	private void waitForTextLoad(){
		// This blocks the calling thread in 100 ms steps while the text is loading, keeping the
		// waiting state shown; the loop ends once loading stops or textDraw is null.
		while(textDraw != null && textDraw.isLoading()){
			showWaiting(0);
			if(textDraw != null){
				textDraw.setWaiting(true);
			}
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				LogUtil.e(ex);
			}
		}
		hideWaiting();
		if(textDraw != null){
			textDraw.setWaiting(false);
		}
	}
	
	private String getContentFilePath() {
		String path = null;
		// An explicit content path wins; EPUB and CHM fall back to the book file, and other types
		// return null.
		if (!TextUtils.isEmpty(contentPath)) {
			path = contentPath;
		} else if (isFileType(".epub")) {
			path = filePath;
		} else if (isFileType(".chm")) {
			path = filePath;
		}
		return path;
	}
	
	final void hideListenPanel() {
		// Clearing the forced non-fullscreen flag lets the window return to fullscreen once the
		// listen panel is hidden.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		View view = findViewById(R.id.LinearLayoutListener);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		textDraw.setListenSettingShow(false);
	}

    private static final int BUTTON_ID_PLAY_PAUSE = 2;

    private static final long DELAY_MILLIS = 200L;

    private LinearLayout nowReadView;

    SplitController splitter;

    ServiceConnection splitConnection;

    ListenController autoPager = null;

    ListenEngine listenEngine;

    RecommendPagerAdapter recommendAdapter;

    private void updateListenPanel(boolean updateAutoPager) {
        if (autoPager != null && updateAutoPager) {
            autoPager.refresh();
            showListenNotification();
            int brightness = getCustomBrightness();
            if (brightness > 0) {
                setUseCustomBrightness(true);
            }
            postRefresh();
        }

        if (null != bottomBar && bottomBar.getVisibility() == View.VISIBLE
                || null != topPanel && topPanel.getVisibility() == View.VISIBLE) {
            hideMenu();
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isListenScreen = true;
            setScreen(0);
        } else {
            if (autoPager == null) {
                resolveAudioSource();
                autoPager = new ListenController(this, textDraw,
                        listenEngine, audioPath, audioCachePath, audioChapter);
                autoPager.init();
                autoPager.setAutoStart(false);

                if (jumpHelper != null) {
                    jumpHelper.applyJumpSetting(ReadSettings.getInstance().getListenJumpSetting());
                }
            } else {
                autoPager.attachTextDraw(textDraw);
            }

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            textDraw.setListenSettingShow(true);
            autoPager.setStartPosition(textDraw.getReadPosition());

            autoPager.showPanel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow keys while the listen panel or the reader guide is in front
        if ((autoPager != null && autoPager.isPanelShowing())
                || !GuideManager.isGuideDone(GuideManager.GuideType.text_viewer)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void showListenNotification() {
        try {

            String bookName = "";
            String chapterName = "";

            if (TextUtils.isEmpty(currentBookName)) {
                if (isAudioBook()) {
                    try {
                        String path = bookPath.substring(0, bookPath.lastIndexOf("/"));
                        bookName = path.substring(path.lastIndexOf("/") + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String fileName = bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.length());
                        int dotIndex = fileName.lastIndexOf('.');
                        if (dotIndex > 0) {
                            bookName = fileName.substring(0, dotIndex);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (textDraw != null) {
                    chapterName = textDraw.getChapterName();
                }
                if (TextUtils.isEmpty(chapterName) && statePanel != null) {
                    chapterName = statePanel.getTitle();
                }
            } else {
                bookName = currentBookName;
                chapterName = currentChapterName;
            }

            if (TextUtils.isEmpty(bookName)) {
                bookName = getString(R.string.app_name);
            }

            Intent buttonIntent = new Intent("com.jiasoft.notifications.intent.action.ButtonClick");
            buttonIntent.putExtra("ButtonId", BUTTON_ID_PLAY_PAUSE);
            PendingIntent playIntent = PendingIntent.getBroadcast(this,
                    BUTTON_ID_PLAY_PAUSE, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            buttonIntent.putExtra("ButtonId", BUTTON_ID_PLAY_PAUSE + 1);
            PendingIntent nextIntent = PendingIntent.getBroadcast(this,
                    BUTTON_ID_PLAY_PAUSE + 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent intent = new Intent(this, Class.forName("com.tormelin.bookread.text.TextViewerActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("listen_book");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                    intent, Intent.FILL_IN_DATA);
            boolean isListen = getTtsRate() == 1 || getTtsRate() == 4;
            ListenNotification notification = new ListenNotification(this,
                    nextIntent, playIntent, pendingIntent, 123322);
            notification.setBookName(bookName);
            notification.setChapterName(chapterName);
            notification.setPlaying(isListen);
            notification.show(pendingIntent);
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }

    final void stopRolling() {
        autoPlaying = false;
        autoScroll = false;
        if (null != textDraw) {
            textDraw.setScrolling(false);
        }
    }

    public void registerButtonReceiver() {
        buttonReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jiasoft.notifications.intent.action.ButtonClick");
        registerReceiver(buttonReceiver, intentFilter);
    }

    final void cancelListenNotification() {
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        n.cancel(123322);
    }

    @Override
    protected void onViewerResume() {
        super.onViewerResume();
        showChapterJumpView(1);

    }

    private void stopSplitService() {
        if (!isSplitPending) {
            return;
        }
        try {
            Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
            getApplicationContext().stopService(intent);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        bindSplitService();
    }

    private void bindSplitService() {
        boolean isSplitPending = this.isSplitPending;
        try {
            if (isSplitPending
                    && bookDataStore.getSplitState(getIntent().getStringExtra("absolutePath")
                            , getIntent().getStringExtra("chapterName")) != 2
            ) {
                String path;
                if (matchesFileEnding(R.array.fileEndingHTML)) {
                    path = textDraw.getHtmlPath();
                } else {
                    path = bookPath;
                }
                Intent intent = new Intent(this, SmartSplitChapter.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", path);
                bundle.putString("chapterName", currentChapterName);
                bundle.putInt(
                        "code",
                        EncodingDetector.getCode(path)
                        );
                intent.putExtras(bundle);
                bindService(intent, serviceConnection,
                        BIND_AUTO_CREATE);
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }

    private void unbindSplitService() {
        if (null != splitter) {
            try {
                unbindService(serviceConnection);
                splitter.release();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    void startListening(boolean alreadyGetAudio) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if ((am.isMusicActive() || AudioStateUtils.isOtherAudioPlaying())
                && getTtsRate() != 1 && getTtsRate() != 2
                && getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
            // Give other players a moment to release the audio output
            try {
                Thread.sleep(DELAY_MILLIS);
            } catch (InterruptedException e) {
                LogUtil.e(e);
                isAutoPlaying = false;
            }
            if (am.isMusicActive() || AudioStateUtils.isOtherAudioPlaying()) {
                showDialog(457);
                isAutoPlaying = false;
                return;
            }
        }

        if (settingContent.getScreenOrientation() != 0) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                settingContent.setScreenOrientation(0);
                setScreen(0);
            } else {
                isListenScreen = true;
                setScreen(0);
                isAutoPlaying = false;
                return;
            }
        }
        if (null != textDraw && textDraw.isListenMode()) {
            listenEngine.setActive(true);
        } else {
            if (settingContent.getPageMode() == 0 && !textDraw.isOffsetAligned()) {
                textDraw.setScrollOffset(textDraw.getPageIndex());
            }

            if (autoPager == null) {
                resolveAudioSource();
                autoPager = new ListenController(this, textDraw,
                        listenEngine, audioPath, audioCachePath, audioChapter);
                autoPager.init();
                autoPager.setAutoStart(false);

                if (jumpHelper != null) {
                    jumpHelper.applyJumpSetting(ReadSettings.getInstance().getListenJumpSetting());
                }
            } else {
                autoPager.attachTextDraw(textDraw);
                resolveAudioSource();
                autoPager.setAudioSource(audioPath, audioCachePath, audioChapter);
            }

            String name = getPackageName();
            if (!TtsEngine.isAvailable()
                    && name.compareToIgnoreCase("com.jiasoft.swreader") == 0
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    TtsEngine.prepare();
                    this.createFileBrowserDialog().show();
                    isAutoPlaying = false;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            isAutoPlaying = false;

            if (!autoPager.start(alreadyGetAudio, false)) {
                autoPager.stop();
                autoPager = null;
            }
        }
    }

    final void resolveAudioSource() {
        if (!isAudioBook()) {
            audioCachePath = null;
            audioPath = null;
            audioChapter = 0;

            return;
        }

        // A local mp3 next to the text file is used; files that are too small are dropped
        audioCachePath = bookPath.replace(".txt", ".mp3");
        File cacheFile = new File(audioCachePath);
        if (null != cacheFile && cacheFile.exists() && cacheFile.length() < 204800) {
            cacheFile.delete();
        }

        if (null == cacheFile || !cacheFile.exists()) {
            if (chapterList != null) {
                ChapterItem[] source = chapterList.getChapters().toArray(new ChapterItem[0]);
                if (source != null && source.length > 0) {
                    ChapterItem audioData = null;
                    for (ChapterItem audio : source) {
                        if (audio.getChapterIndex() == chapterIndex) {
                            audioData = audio;
                            break;
                        }
                    }

                    if (null != audioData
                            && !TextUtils.isEmpty(audioData.getAudioUrl()) && audioData.getAudioUrl().endsWith(".mp3")) {
                        String path = audioData.getAudioUrl();
                        String encodeString;
                        int start = path.lastIndexOf("/");
                        int end = path.lastIndexOf(".");
                        if (start > 0 && end > start) {
                            encodeString = path.substring(start + 1, end);
                            try {
                                encodeString = java.net.URLEncoder.encode(encodeString, "utf-8").replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            StringBuilder sb = new StringBuilder(path.substring(0, start + 1));
                            sb.append(encodeString).append(path.substring(end, path.length()))
                            ;
                            audioPath = sb.toString();
                        } else {
                            try {
                                String serverUrl = NetWriter.serverHost + "/";
                                encodeString = java.net.URLEncoder.encode(audioData.getAudioUrl(), "utf-8").replace("+", "%20");
                                audioPath = serverUrl + encodeString;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }

                        audioChapter = audioData.getAudioLength();
                    } else if (null != audioData && audioData.isNeedBuy()) {
                        NetWriter writer = new NetWriter();
                        writer.append("BookId", audioData.getBookId());
                        writer.append("ChapterId", audioData.getChapterId());
                        String url = writer.url(20002);
                        dataRequester.pull(DataPullTask.PullType.ACT,
                                20002, url,
                                ProtocolData.BuyResponse.class, null, null,
                                new ChapterBuyListener(this), true);
                    }
                } else {
                    audioPath = null;
                    audioChapter = 0;
                }
            }
        }
    }

    private void finishSynopsis() {
        Activity synopsisActivity = ActivityStack.getInstance().findActivity(new SynopsisActivityFilter(this));
        if (synopsisActivity != null && synopsisActivity instanceof SynopsisActivity) {
            synopsisActivity.finish();
        }
    }

    public boolean hasRecommendUrl() {
        return !TextUtils.isEmpty(recommendUrl) && !hasBookUrl();
    }

    final boolean dismissPopup() {
        boolean isDismessed = false;
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            textDraw.setNoting(false);
            textDraw.clearSelection();
            textDraw.clearSelection();
            textDraw.invalidate();
            System.gc();
            isDismessed = true;
        }
        return isDismessed;
    }

    private void handleNdAction(String url) {
        Context context = null;
        if (this.getParent() != null) {
            context = this.getParent();
        } else {
            context = mContext;
        }

        if (url.contains("actionid=30001")) {

            ActionDispatcher.dispatch((Activity) context, url, "", null, null);

        } else if (url.contains("actionid=40006")) {

            ActionDispatcher.dispatch((Activity) context, url, "", null, null);

        } else if (url.contains("actionid=40019")) {

            ActionDispatcher.dispatch((Activity) context, url, "", null, null);

        }
    }

    public String getCurrentCaptureTitle() {
        return textDraw.getChapterName();
    }

    private void showEndRecommend(int bookId) {
        setFullScreen(false);

        if (bottomBar.getVisibility() == View.VISIBLE
                || topPanel.getVisibility() == View.VISIBLE) {
            hideMenuPanel(false);
        }

        if (autoPager != null) {
            autoPager.stop();
        }

        EventTracker.trackEventWithValue(this,
                "20042", "\u6587\u672c\u9605\u8bfb_\u672b\u9875\u63a8");
        boolean isInitRecommend = hasRecommendUrl();
        // The end page is inflated on first use only
        if (endRecommendLayout == null) {
            try {
                ViewStub stub = (ViewStub) findViewById(R.id.stub_endRecommend);
                stub.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            View recommendLayout = findViewById(R.id.layout_recommend);
            if (null == recommendLayout) {
                return;
            }
            ViewGroup.LayoutParams params = recommendLayout.getLayoutParams();
            if (null != params) {
                if (!ScreenConfig.getInstance().isLandscape && !isInitRecommend) {
                    params.height = (int) getResources().getDimension(
                            R.dimen.end_recommend_height);
                } else {
                    params.height = (int) getResources().getDimension(
                            R.dimen.end_recommend_height_landscape);
                }
                recommendLayout.requestLayout();
            }

            findViewById(R.id.layout_recommend_new).setVisibility(
                    isInitRecommend ? View.VISIBLE : View.GONE);

            endRecommendLayout = findViewById(R.id.layout_end_recommend);
            endRecommendLayout.setOnClickListener(new EndRecommendClickListener(this));
            grayView = (LinearLayout) endRecommendLayout.findViewById(R.id.view_gray);
            nowReadView = (LinearLayout) endRecommendLayout.findViewById(R.id.now_read);

            grayView.setVisibility(View.GONE);
            nowReadView.setVisibility(View.GONE);

            navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

            if(!SkinManager.isSkinEffective()) {
                navigationBar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
            }

            navigationBar.setUpLeftListener(new EndRecommendBackListener(this));
            navigationBar.setTitle(getResources().getString(R.string.show_end_title));

            recommendContainer = (ViewGroup) findViewById(R.id.paged_view);

            recommendContainer.removeAllViews();
            int count = recommendContainer.getChildCount();

            View view = isInitRecommend ? getNewView() : getView();
            if (count < 1) {
                recommendContainer.addView(view);
            }

            endRecommendLayout.findViewById(R.id.to_bookstore).setOnClickListener(
                    new ToBookstoreClickListener(this));

            endRecommendLayout.findViewById(R.id.to_bookshelf).setOnClickListener(
                    new ToBookshelfClickListener(this));

        }

        if (jumpHelper != null) {
            jumpHelper.hide();
            if (recommendAdapter != null) {
                recommendAdapter.refresh();
            }
        }

        endRecommendLayout.setVisibility(View.VISIBLE);
        endRecommendLayout.startAnimation(endAnimation);
        
        if (pagerLayout != null) {
            pagerLayout.requestLayout();
        }
    }
    

    void reportRecommendClick(RecommendItem item) {
        String id = item.id;
        String adtype = item.adType;

        if (!TextUtils.isEmpty(adtype) && !TextUtils.isEmpty(id)) {

            NetWriter writer = new NetWriter();
            writer.append("id", id);
            writer.append("dstat", false);

            DensityUtils.sendRequest(this, writer.url(8001));
        }
    }

    PagerLayout initRecommendPager(int length) {
        if (recommendBooks != null && recommendBooks.size() > 0) {
            if (recommendAdapter == null) {
                recommendAdapter = new RecommendPagerAdapter(this, bookInfo,
                        length);
            }

            recommendAdapter.setItems(recommendBooks);
            recommendAdapter.setOnItemClickListener(new RecommendItemClickListener(this));

            pagerLayout = (PagerLayout) recommendEndView.findViewById(R.id.pager_layout);
            pagerLayout.setStyleType(PagerLayout.StyleType.NORMAL);
            pagerLayout.setAdapter(recommendAdapter);
            pagerLayout.setVisibility(View.VISIBLE);
            pagerLayout.setFadingEdgeLength(0);
            pagerLayout.setIndicatorStyle(PagerLayout.IndicatorStyle.FLOAT);
            pagerLayout.setFloatBottomMargin(0 - com.tormelin.storage.AppUtils.dpToPx(3.0F));
            return pagerLayout;
        }

        return null;
    }

    final void hideEndRecommend() {
        setFullScreen(true);
        endRecommendLayout.setVisibility(View.GONE);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_right_end);
        anim.setDuration(300);
        endRecommendLayout.startAnimation(anim);

    }

    @Override
    protected void onReachEnd() {
        super.onReachEnd();
        showEndRecommend(-1);
    }

    final void reloadChapter() throws Throwable {
        openBookDetail(false);
    }

    private void onReserved(int status) {

    }

    public View getNewView() {
        if (recommendEndView == null) {
            recommendEndView = this.getLayoutInflater().inflate(
                    R.layout.text_endrecommend_pageview_item,
                    recommendContainer, false);

            ((TextView) findViewById(R.id.layout_recommend_none)
                    .findViewById(R.id.tv_recommend_none))
                    .setText(R.string.common_message_netConnectFail);

            ((TextView) recommendEndView.findViewById(R.id.layout_none)
                    .findViewById(R.id.tv_none))
                    .setText(R.string.common_message_netConnectFail);
        }

        if (recommendBooks == null || recommendBooks.size() == 0) {
            // Nothing loaded yet: fetch the recommendations in the background
            RecommendTask getRecommendTask = new RecommendTask(recommendUrl,
                    new NewRecommendLoadListener(this));
            String ra = "";
            String primevalUrl = getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(primevalUrl)) {
                primevalUrl = primevalUrl.toLowerCase();
                if (primevalUrl.contains("restype=5")) {
                    ra = getRecommendParam(parseBookId(primevalUrl));
                }
            }

            getRecommendTask.execute(new String[] { ra });
        } else {
            View loadingView = findViewById(R.id.layout_recommend_loading);
            View noResult = findViewById(R.id.layout_recommend_none);
            View containerLayout = findViewById(R.id.layout_recommend_container);
            View end_to_store_container = findViewById(R.id.end_to_store);

            loadingView.setVisibility(View.GONE);
            noResult.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
            end_to_store_container.setVisibility(View.VISIBLE);

            if (recommendAdapter != null) {
                recommendAdapter.refresh();
            }

            isRecommendLoading = false;
        }

        return recommendEndView;
    }

    public View getView() {
        if (recommendEndView == null) {
            recommendEndView = this.getLayoutInflater().inflate(
                    R.layout.text_endrecommend_pageview_item,
                    recommendContainer, false);

            ((TextView) findViewById(R.id.layout_recommend_none)
                    .findViewById(R.id.tv_recommend_none))
                    .setText(R.string.common_message_netConnectFail);
        }

        if (recommendBooks == null || recommendBooks.size() == 0) {
            // Nothing loaded yet: fetch the recommendations in the background
            RecommendTask getRecommendTask = new RecommendTask(recommendUrl,
                    new RecommendLoadListener(this));
            String ra = "";
            String primevalUrl = getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(primevalUrl)) {
                primevalUrl = primevalUrl.toLowerCase();
                if (primevalUrl.contains("restype=5")) {
                    ra = getRecommendParam(parseBookId(primevalUrl));
                }
            }

            getRecommendTask.execute(new String[] { ra });
        } else {
            View loadingView = findViewById(R.id.layout_recommend_loading);
            View noResult = findViewById(R.id.layout_recommend_none);
            View containerLayout = findViewById(R.id.layout_recommend_container);

            loadingView.setVisibility(View.GONE);
            noResult.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);

            if (recommendAdapter != null) {
                recommendAdapter.refresh();
            }

            isRecommendLoading = false;
        }

        return recommendEndView;
    }

    @Override
    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        if (null != bottomBar && bottomBar.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

	private int tickCount;

	private boolean ticking;

	private boolean statusFlag;

	private int statusValue;

	com.tormelin.common.TopMenuHelper bottomMenuHelper;

	boolean hasBookmarkPush;

	private int schemeCount;

	private File[] schemeFiles;

	private com.tormelin.setting.ColorScheme[] schemeSettings;

	private com.tormelin.setting.ColorScheme[] dayColorSchemes;

	private com.tormelin.setting.ColorScheme[] nightColorSchemes;

	private TextViewerActivity.ColorSchemeAdapter schemeAdapter;

	boolean isDayMode;

	private com.tormelin.setting.ColorScheme[] loadedSchemes;

	private com.tormelin.setting.ColorScheme[] defaultSchemes;

	private View.OnClickListener onFontClick;

	private View.OnClickListener onLightClick;

	private View.OnClickListener onSettingClick;

	private SeekBar.OnSeekBarChangeListener onLightSeekChange;

	private View.OnClickListener onSearchClick;

	private View.OnClickListener onShortcutClick;

	private View.OnClickListener onUpdateClick;

	private View.OnClickListener onErrorReportClick;

	private View.OnClickListener onTurnModeClick;

	void openBookDetail(boolean isFromRead) throws Throwable {

		// Calls from the reader reset the item count and flag the detail page with isFromRead.
		if (isFromRead) {
			updateItemCount("");
		}
		EventTracker.trackEventWithValue(this, "20030", "\u6587\u672c\u9605\u8bfb_\u5165\u7c4d\u8be6\u60c5\u5165\u53e3"); // 数据收集：文本阅读_入籍详情入口

		String primeval_url = DensityUtils.normalizeUrl(getIntent().getStringExtra(
				"key_primeval_url"));
		String bookId = this.bookId;
		// With no bookId on the activity, one is parsed from the original URL.
		if (TextUtils.isEmpty(bookId)) {
			bookId = parseBookId(primeval_url);
		}
		DensityUtils.recordUrl(primeval_url);
		int type = -1;
		if (primeval_url != null && !primeval_url.equals("")) {
			// The resource type is matched case-insensitively in the URL: "restype=5" gives 5,
			// "restype=8" gives 8, anything else leaves -1.
			String url = primeval_url.toLowerCase(Locale.getDefault());
			if (url.contains("restype=5")) {
				type = 5;
			} else if (url.contains("restype=8")) {
				type = 8;
			}
		}
		if (!TextUtils.isEmpty(bookId)) {
			Bundle extras = new Bundle();
			String url = DensityUtils.buildDetailUrl(type, bookId);

			extras.putString("code_visit_url", url);
			if (isFromRead) {
				extras.putBoolean("isFromRead", true);
			}
			extras.putInt("PARAM_MODEL_CODE", 1);
			AbstractActivityGroup.ActivityStarter.start(this, com.tormelin.storage.AppUtils.resolveActivityClass(url).getName(), extras, 537001984);
		} else {
			// Without any bookId, the detail page is opened from the appraised info for the local
			// file, if there is one; otherwise nothing opens.
			AppraisedInfo appraisedInfo = NdDataHelper
					.getAppraisedInfo(bookPath);
			if (appraisedInfo != null) {
				Bundle extras = new Bundle();
				String url = DensityUtils.buildDetailUrl(
						appraisedInfo.resType,
						appraisedInfo.bookId);
				extras.putString("code_visit_url", url);
				extras.putInt("PARAM_MODEL_CODE", 1);
				AbstractActivityGroup.ActivityStarter.start(this, com.tormelin.storage.AppUtils.resolveActivityClass(url).getName(), extras, 537001984);
			}
		}
	}

	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}

	public boolean isStatusFlag() {
		return statusFlag;
	}

	public void setTickCount(int value) {
		this.tickCount = value;
	}

	public int getTickCount() {
		return this.tickCount;
	}

	public void setTicking(boolean ticking) {
		this.ticking = ticking;
	}

	public boolean isTicking() {
		return ticking;
	}

	public void setStatusValue(int statusValue) {
		this.statusValue = statusValue;
	}

	public int getStatusValue() {
		return statusValue;
	}

	public void startTick(int value) {
		this.tickCount = value;
		// Message 0 is sent one second later; exitHandler must already be set, unlike in
		// postRefresh, which checks for null.
		exitHandler.sendEmptyMessageDelayed(0, 1000);
	}

	public void postRefresh() {
		if (exitHandler != null) {
			exitHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void seekToPosition(long pagePos) {
		if (textDraw != null) {
			try {
				// Locating or redrawing errors for a missing file or unsupported encoding are
				// logged, and the page stays where it was.
				textDraw.jumpTo(pagePos, 0, 0);
				refreshTextView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void releaseSplitService() {
		unbindSplitService();
	}

	/**
	 * 加载读书计时时间
	 */
	public int loadTimerValue() {
		// The preference file and the key share one name; a missing value reads as 0.
		return ApplicationInit.appContext
				.getSharedPreferences(timerPrefsName, 0).getInt(
						timerPrefsName, 0);
	}

	/**
	 * 保存读书计时时间
	 */
	public void saveTimerValue(int time) {
		SharedPreferences settings = ApplicationInit.appContext
				.getSharedPreferences(timerPrefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(timerPrefsName, time);
		// commit writes synchronously, so the saved time is on disk when this returns.
		editor.commit();
	}

	public boolean hasBookUrl() {
		return !TextUtils.isEmpty(webBookUrl);
	}

	public boolean isArchiveFile() {
		return isFileType(".epub") || isFileType(".chm")
				|| isFileType(".rar") || isFileType(".zip");
	}

	public boolean isNetTextBook() {
		// A book counts as online text only with a non-empty bookId and an online source.
		if (com.tormelin.changdulib.util.StringUtil.isEmpty(bookId))
			return false;

		return this.hasOnlineSource();
	}

	private com.tormelin.setting.ColorScheme[] listSchemeFiles() {
		com.tormelin.changdulib.util.storage.StorageLocation file = com.tormelin.changdulib.util.storage.StorageUtils.locate("/SettingScheme/", 0L);
		String schemPath;
		if (file.existsOnSdcard()) {
			schemPath = file.getSdcardPath();
		} else {
			schemPath = file.getInternalPath();
		}
		if (schemPath == null) {
			return null;
		}
		File dir = new File(schemPath);
		schemeFiles = dir.listFiles(new SchemeFileFilter(this));
		// A missing or unreadable directory yields an empty array, not null; null is returned only
		// when no storage path resolves.
		int size = schemeFiles == null ? 0 : schemeFiles.length;
		com.tormelin.setting.ColorScheme[] schemes = new com.tormelin.setting.ColorScheme[size];
		for (int i = 0; i < size; i++) {
			schemes[i] = com.tormelin.setting.ColorSchemeLoader.fromFile(schemeFiles[i]);
		}
		return schemes;
	}

	private void loadSchemes() {
		// Offset between list position and scheme-file position; it stays 0 here, so both indexes
		// are the same.
		int prefixCount = 0;
		if (loadedSchemes == null) {
			loadedSchemes = listSchemeFiles();
		}
		schemeCount = 0;
		if (loadedSchemes != null) {
			schemeCount += loadedSchemes.length;
		}
		// No scheme files found: write the defaults to storage, then list the directory again so
		// the freshly written files are picked up.
		if (schemeCount == 0) {
			saveSchemeList();
			loadedSchemes = listSchemeFiles();
			if (loadedSchemes != null) {
				schemeCount += loadedSchemes.length;
			}
		}
		boolean loadedDrawables;

		// Thumbnails are loaded once; later calls reuse topDrawables and skip the per-file image
		// loading.
		if (topDrawables != null) {
			// 已初始化
			loadedDrawables = true;
		} else {
			if (schemeCount > 0) {
				topDrawables = new Drawable[schemeCount];
				bottomDrawables = new Drawable[schemeCount - 1];
				centerDrawables = new Drawable[schemeCount - 1];
			}
			loadedDrawables = false;
		}
		if (loadedSchemes != null) {
			for (int schemeIndex = 0; schemeIndex < schemeCount; schemeIndex++) {
				try {
					// Only schemes of type 1 get a thumbnail; others keep a null slot in
					// topDrawables.
					if (!loadedDrawables
							&& loadedSchemes[schemeIndex - prefixCount].getType() == 1) {
						topDrawables[schemeIndex] = loadSchemeDrawable(schemeIndex
								- prefixCount);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// schemeSettings is filled only on the first call, so later scheme-file changes are not
		// reflected until it is cleared.
		if (schemeSettings == null) {
			schemeSettings = new com.tormelin.setting.ColorScheme[schemeCount];
			if (loadedSchemes != null) {
				for (int schemeIndex = 0; schemeIndex < schemeCount; schemeIndex++) {
					schemeSettings[schemeIndex] = loadedSchemes[schemeIndex
							- prefixCount];
				}
			}
		}
		int dayIndex;
		int nightIndex;
		boolean nightScheme;

		schemeAdapter = null;
		schemeAdapter = new TextViewerActivity.ColorSchemeAdapter();

		if (!com.tormelin.setting.ReadSettings.getInstance().getDaySchemeName().equals(
				com.tormelin.setting.ReadSettings.getInstance().getNightSchemeName())) {
			if (schemeCount < 1) {
				schemeCount = 1;
			}
			dayColorSchemes = null;
			bottomDrawables = null;
			dayColorSchemes = new com.tormelin.setting.ColorScheme[schemeCount - 1];
			bottomDrawables = new Drawable[schemeCount - 1];
			boolean daySame = DensityUtils.isCustomScheme(com.tormelin.setting.ReadSettings
					.getInstance().getNightSchemeName());
			dayIndex = 0;
			nightIndex = 0;
			for (int schemeIndex = 0; schemeIndex < schemeCount; schemeIndex++) {
				// Day list capacity is schemeCount - 1, so at most one scheme is excluded; the
				// loop stops once that many have been copied.
				if (dayIndex >= schemeCount - 1) {
					break;
				}
				if (schemeIndex < schemeSettings.length) {
					try {
						if (daySame) {
							// When the night scheme is the custom one, the day list drops the
							// entry at position 5 instead of matching by name.
							if (schemeIndex != 5) {
								dayColorSchemes[dayIndex] = schemeSettings[schemeIndex];
								bottomDrawables[dayIndex] = topDrawables[schemeIndex];
								dayIndex++;
							}
						} else {
							// Otherwise the day list holds every scheme except the one named as
							// the current night scheme, so a scheme is never offered as both day
							// and night choice.
							if (!schemeSettings[schemeIndex].getName().equals(
									com.tormelin.setting.ReadSettings.getInstance().getNightSchemeName())) {
								dayColorSchemes[dayIndex] = schemeSettings[schemeIndex];
								bottomDrawables[dayIndex] = topDrawables[schemeIndex];
								dayIndex++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Only the day list and its drawables are reordered; for five entries, positions 0 and
			// 4 trade places while 1 to 3 stay put.
			swapFirstAndLast();

			nightColorSchemes = null;
			centerDrawables = null;
			nightColorSchemes = new com.tormelin.setting.ColorScheme[schemeCount - 1];
			centerDrawables = new Drawable[schemeCount - 1];
			nightScheme = DensityUtils.isCustomScheme(com.tormelin.setting.ReadSettings
					.getInstance().getDaySchemeName());
			// Mirror of the day pass: night choices exclude the current day scheme, or position 5
			// when the day scheme is the custom one.
			for (int schemeIndex = 0; schemeIndex < schemeCount; schemeIndex++) {
				if (nightIndex >= schemeCount - 1) {
					break;
				}
				if (schemeIndex < schemeSettings.length) {
					try {
						if (nightScheme) {
							if (schemeIndex != 5) {
								nightColorSchemes[nightIndex] = schemeSettings[schemeIndex];
								centerDrawables[nightIndex] = topDrawables[schemeIndex];
								nightIndex++;
							}
						} else {
							if (!schemeSettings[schemeIndex].getName().equals(
									com.tormelin.setting.ReadSettings.getInstance().getDaySchemeName())) {
								nightColorSchemes[nightIndex] = schemeSettings[schemeIndex];
								centerDrawables[nightIndex] = topDrawables[schemeIndex];
								nightIndex++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// This branch is reached when the day and night schemes share a name; only the
			// single-scheme case fills both lists, each with the first scheme.
			assert schemeCount == 0 || schemeCount == 1;
			if (schemeCount == 1) {
				dayColorSchemes = new com.tormelin.setting.ColorScheme[schemeCount];
				dayColorSchemes[0] = schemeSettings[0];
				nightColorSchemes = new com.tormelin.setting.ColorScheme[schemeCount];
				nightColorSchemes[0] = schemeSettings[0];
			}
		}
	}

	private void swapFirstAndLast() {
		if (dayColorSchemes != null && dayColorSchemes.length > 1) {
			com.tormelin.setting.ColorScheme temp = dayColorSchemes[0];
			dayColorSchemes[0] = dayColorSchemes[dayColorSchemes.length - 1];
			dayColorSchemes[dayColorSchemes.length - 1] = temp;
		}
		if (bottomDrawables != null && bottomDrawables.length > 1) {
			Drawable temp = bottomDrawables[0];
			bottomDrawables[0] = bottomDrawables[bottomDrawables.length - 1];
			bottomDrawables[bottomDrawables.length - 1] = temp;
		}
	}

	private Drawable loadSchemeDrawable(int position) {
		// The thumbnail sits beside the scheme image with "s1.jpg" appended to the name, e.g.
		// "a.jpg" becomes "as1.jpg". replaceAll takes a regular expression, so the "." matches any
		// character.
		String path = loadedSchemes[position].getImagePath();
		if (TextUtils.isEmpty(path)) {
			return null;
		} else {
			return DrawableUtils.load(path.replaceAll(".jpg", "")
					+ "s1.jpg");
		}
	}

	final boolean isLastSchemeIndex(int index) {
		// With one scheme, index 1 (one past the end) counts as the custom slot; with more schemes
		// the custom slot is the last index, schemeCount - 1.
		return schemeCount == 1 && index == schemeCount || schemeCount > 1
				&& index == schemeCount - 1;
	}

	void onSchemeClick(boolean loaded, int index) {
		if (isLastSchemeIndex(index)) {
			// 点击的是自定义样式
			com.tormelin.setting.ColorScheme scheme = com.tormelin.setting.ColorSchemeLoader.load(DensityUtils.getCustomSchemePath());
			if (scheme != null) {
				com.tormelin.setting.ColorScheme.apply(scheme);
			} else {
				String temp = DensityUtils.getCustomSchemePath();
				int[] color = null;
				PointF[] imagePosition = null;
				float[] imageSize = null;
				if (com.tormelin.setting.ReadSettings.getInstance().isDayMode()) { // 日间模式
					color = com.tormelin.setting.ReadSettings.getDayColors();
					imagePosition = com.tormelin.setting.ReadSettings.getDayImagePositions();
					imageSize = com.tormelin.setting.ReadSettings.getDayImageSizes();
				} else {
					color = com.tormelin.setting.ReadSettings.getNightColors();
					imagePosition = com.tormelin.setting.ReadSettings.getNightImagePositions();
					imageSize = com.tormelin.setting.ReadSettings.getNightImageSizes();
				}
				// color[0] and color[1] are read, so the colour arrays from ReadSettings must hold
				// at least two entries.
				com.tormelin.setting.ColorScheme.applyCustom(temp, color[0],
						com.tormelin.setting.ColorScheme.getDefaultStyle(), null, color[1],
						imagePosition, imageSize, null);

				try {
					com.tormelin.util.scheme.SchemeFileWriter.write(temp, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			applySchemeAt(index);
		}
		// A click that did not come from loading the grid marks the scheme as changed and re-runs
		// onResume and the scheme reload so the new colours take effect.
		if (!loaded) {
			schemeChanged = true;
			onResume();
			refreshSchemes();
		}
		gridView.setSelection(index);
	}

	private void saveSchemeList() {
		try {
			if (defaultSchemes == null) {
				defaultSchemes = com.tormelin.setting.ColorSchemeLoader
						.createDefaults();
			}
			com.tormelin.util.scheme.SchemeFileWriter.writeAll(defaultSchemes);
			com.tormelin.setting.ReadSettings.getInstance().setSchemesSaved(true);
		} catch (Exception e) {
			com.tormelin.changdulib.util.LogUtil.e(e);
		}
	}

	private void applySchemeAt(int position) {
		com.tormelin.setting.ColorScheme[] schemeSettings;
		if (isDayMode) {
			schemeSettings = dayColorSchemes;
		} else {
			schemeSettings = nightColorSchemes;
		}
		// Positions outside the active list are ignored silently; the list used depends on
		// isDayMode, set in layoutSchemeGrid.
		if (schemeSettings != null && schemeSettings.length > 0
				&& position < schemeSettings.length && position >= 0) {
			com.tormelin.setting.ColorScheme.apply(schemeSettings[position]);
		}
	}

	final void refreshSchemes() {
		loadSchemes();
		schemeAdapter.notifyDataSetChanged();
		gridView.setAdapter(schemeAdapter);
	}

	private void layoutSchemeGrid() {
		if (settingContent.isDayMode()) {
			isDayMode = true;
		} else {
			isDayMode = false;
		}
		loadSchemes();
		int length = schemeAdapter.getCount();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each item takes 64 dp: a 60 dp column plus spacing. With 6 schemes at density 2.0 the
		// grid is 768 px wide and each column is 120 px.
		float gridviewWidth = 64 * length * density;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		gridView.setLayoutParams(params);
		gridView.setColumnWidth((int) (60 * density));
		gridView.setHorizontalSpacing(5);
		// No stretching and one column per item keep the grid on one row inside the horizontal
		// scroll view.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setAdapter(schemeAdapter);
		// 设置列数
		gridView.setNumColumns(length);

		// A custom current scheme is always shown as the last grid item.
		if (DensityUtils.isCustomScheme(com.tormelin.setting.ReadSettings.getInstance()
				.getCurrentSchemeName())) { // 是自定义颜色
			gridView.setSelection(schemeAdapter.getCount() - 1);
		}
		initBottomGrid();
	}

	private void initPanelViews() {
		fastScroll = com.tormelin.setting.ReadSettings.getInstance().isCustomBrightness();

		settingPanelView = findViewById(R.id.settingPanel);

		gridView = (GridView) findViewById(R.id.scheme);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.container_view_edit_cover);
		// The scheme grid is laid out before the buttons are looked up; layoutSchemeGrid also
		// builds the bottom grid.
		layoutSchemeGrid();

		moreSettingButton = (Button) findViewById(R.id.more_setting);
		moreSettingButton.setOnClickListener(moreSettingClickListener);
		findViewById(R.id.ll_more_setting).setOnClickListener(moreSettingClickListener);
		lightMinIcon = (ImageView) findViewById(R.id.lightness_num_min);
		lightMaxIcon = (ImageView) findViewById(R.id.lightness_num_max);
		fontMinText = (TextView) findViewById(R.id.font_num_min);
		fontAddView = (TextView) findViewById(R.id.font_num_max);
		jumpTextView = (TextView) settingPanelView.findViewById(R.id.progress);
		jumpTextView.setText(Math.round(com.tormelin.setting.ReadSettings.getInstance()
				.getTextSize()) + "");

		pageTurnButtons[0] = (TextView) findViewById(R.id.turn_page_sim_tv);
		pageTurnButtons[1] = (TextView) findViewById(R.id.turn_page_sli_tv);
		pageTurnButtons[2] = (TextView) findViewById(R.id.turn_page_ud_tv);
		pageTurnButtons[3] = (TextView) findViewById(R.id.turn_page_no_tv);

		dividerLines[0] = findViewById(R.id.line1);
		dividerLines[1] = findViewById(R.id.line2);
		dividerLines[2] = findViewById(R.id.line3);
		pageTurnButtons[0].setOnClickListener(turnModeClickListener);
		pageTurnButtons[1].setOnClickListener(turnModeClickListener);
		pageTurnButtons[2].setOnClickListener(turnModeClickListener);
		pageTurnButtons[3].setOnClickListener(turnModeClickListener);
		// The stored page-turn mode indexes the four buttons, so it must lie in 0..3; performClick
		// runs the same listener as a user tap to mark the current mode.
		pageTurnButtons[com.tormelin.setting.ReadSettings.getInstance()
				.getTurnType()].performClick();

		lightMinIcon.setOnClickListener(brightnessClickListener);
		lightMaxIcon.setOnClickListener(brightnessClickListener);
		fontMinText.setOnClickListener(fontMinusClickListener);
		fontAddView.setOnClickListener(fontAddClickListener);

		fontButton = (Button) findViewById(R.id.btn_font);
		fontButton.setOnClickListener(fontClickListener);
		downloadButton = (Button) findViewById(R.id.btn_lighting);
		downloadButton.setOnClickListener(brightnessClickListener);

		brightnessSeekBar = (SeekBar) findViewById(R.id.light_seekBar);
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessSeekListener);
		SeekBarHelper.attach(brightnessSeekBar, brightnessSeekListener);

		// The seek bar only shows the saved brightness when a BrightnessHelper exists; otherwise
		// it keeps its layout default.
		if (brightnessHelper != null)
			brightnessSeekBar.setProgress(brightnessHelper.getBrightness());
		updateLightButton(fastScroll);

		initTopMenu();
		applyTheme();
	}

	public void enterNightMode() {
		// 避免连续点击
		if (com.tormelin.storage.AppUtils.canClick(
				65809, 1000)) {
			// 开始听屏
			if (autoPager != null && autoPager.getState() == 1
					&& isWaiting()) {
				return;
			}
			EventTracker.trackEventWithValue(this, "20011", "\u6587\u672c\u9605\u8bfb_\u6717\u8bfb"); //文本阅读_朗读

			if (isReadingViewShown()) {
				maskView.setVisibility(View.GONE);
			}
			if (endRecommendLayout != null && endRecommendLayout.getVisibility() == View.VISIBLE) {
				endRecommendLayout.setVisibility(View.GONE);
			}
			this.hideMenu();

			// Listening is portrait-only. If the screen is currently landscape, the flag is
			// recorded and the orientation switched, and listening is not started in this call.
			if (settingContent.getScreenOrientation() != 0) {
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					isListenScreen = true;
					setScreen(0);
					return;
				}
				settingContent.setScreenOrientation(0);
				setScreen(0);
			}
			String packageName = getPackageName();
			// Only this package on API levels below 21 without the voice plugin prepares the
			// plugin and shows a dialog; if that throws, listening starts anyway.
			if (!TtsEngine.isAvailable()
					&& packageName.compareToIgnoreCase("com.jiasoft.swreader") == 0
					&& Build.VERSION.SDK_INT < 21) {

				try {
					TtsEngine.prepare();
					final Dialog dlg = createFileBrowserDialog();
					dlg.show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			startListening(true);
		}
	}

	void updateLightButton(boolean bColor) {
		// Both the seek bar and the helper must exist, otherwise neither the button background nor
		// the custom-brightness flag is changed.
		if (brightnessSeekBar != null && brightnessHelper != null) {
			if (bColor) {
				downloadButton.setBackgroundDrawable(SkinResources.getDrawable("text_more_setting_btn_nor",
						settingContent.isDayMode()));
			} else {
				downloadButton.setBackgroundDrawable(SkinResources.getDrawable("text_setting_system_btn_nor_new",
						settingContent.isDayMode()));
			}
			brightnessHelper.setCustom(bColor);
		}
	}

	private void setLightSeekEnabled(boolean enable) {
		if (brightnessSeekBar != null) {
			brightnessSeekBar.setEnabled(enable);
			SeekBarHelper.refresh(brightnessSeekBar);
		}
	}

	/**
	 * 初始化上面的菜单
	 */
	private void initTopMenu() {
		// Local books and EPUB files get only search and shortcut; the update and error-report
		// items exist only for online books.
		if (TextUtils.isEmpty(bookId) || isFileType(".epub")) {
			// 搜索、快捷方式
			bottomMenuHelper = new com.tormelin.common.TopMenuHelper(
					this,
					new int[] { R.string.menu_search_text, R.string.menu_short_cut},
					new String[] { "text_top_search_selector",
							"text_top_createcut_selector" },
					new View.OnClickListener[] { searchClickListener, onShortcutClick });
		} else {
			// 搜索、快捷方式、更新\报错
			bottomMenuHelper = new com.tormelin.common.TopMenuHelper(
					this,
					new int[] { R.string.menu_search_text,
							R.string.menu_short_cut, R.string.menu_update,
							R.string.error_report },
					new String[] { "text_top_search_selector",
							"text_top_createcut_selector",
							"text_top_updatetip_selector",
							"text_top_error_report" },
					new View.OnClickListener[] { searchClickListener, onShortcutClick,
							onUpdateClick, onErrorReportClick });
		}
	}

	/**
	 * 根据推送记录更新菜单中更新项的状态
	 */
	final void updateTopMenuState() {
		String temp = "";
		if (!TextUtils.isEmpty(bookId))
			temp = buildRecordKey(bookId, "");
		else if (!TextUtils.isEmpty(localBookKey))
			temp = buildRecordKey(localBookKey, "");
		if (!TextUtils.isEmpty(temp)
				&& com.tormelin.bookread.record.BookRecordStore
				.contains(temp)) {
			com.tormelin.bookread.record.BookRecord bookrecord = com.tormelin.bookread.record.BookRecordStore
					.get(temp);
			// Only records of type 5 that are not blocked for push can mark the update item.
			if (bookrecord == null || bookrecord.type != 5) {
				return;
			}
			if (com.tormelin.zone.push.PushRecordStore.isBlocked(bookrecord.url))
			{
				return;
			}

			com.tormelin.bookread.record.BookRecord pushbookrecord = com.tormelin.zone.push.PushRecordStore
					.getRecord(bookrecord.url);
			// With no push record the stored update count is reset to 0.
			if (pushbookrecord == null) {
				bookrecord.updateCount = 0;
			}
			hasBookmarkPush = pushbookrecord != null
					&& pushbookrecord.hasUpdate;
			if (hasBookmarkPush) {
				// Item 2 is the update entry, which exists only in the four-item menu built for
				// online books.
				bottomMenuHelper.setItemMarked(2, true);
			} else {
				bottomMenuHelper.setItemMarked(2, false);
			}
		}
	}

	private int bottomIconFor(String name) {
		int res = R.drawable.text_bottom_contents_selector;
		if (name.equals(getResources().getString(R.string.contents)))
			res = R.drawable.text_bottom_contents_selector;
		else if (name.equals(getResources().getString(R.string.book_comment)))
			res = R.drawable.text_bottom_skip_selector;
		else if (name.equals(getResources().getString(R.string.label_reader_book)))
			res = R.drawable.text_bottom_listen_selector;
		else if (name.equals(getResources().getString(R.string.label_screen_scroll)))
			res = R.drawable.text_bottom_scroll_selector;
		else if (name.equals(getResources().getString(R.string.head_id_setting)))
			res = R.drawable.text_bottom_setting_selector;
		return res;
	}

	/**
	 * 初始化
	 */
	private void initBottomGrid() {
		int numColumns = 4;
		// Local books get four bottom columns, online books five.
		if (TextUtils.isEmpty(bookId)) { // 本地书
			numColumns = 4;

		} else {
			numColumns = 5;
		}

		menuGrid = bottomGrid = (DragGridView) findViewById(R.id.dragGridView);
		bottomGrid.setNumColumns(numColumns);
		bottomGrid.setCanDrag(false);
		setupBottomMenu(numColumns);

		bottomGrid
				.setOnItemClickListener(new BottomMenuItemClickListener(this));

	}

	private void requestBookInfo() {
		// Book info is requested only for online books; the response is handled by
		// BookInfoListener.
		if (!TextUtils.isEmpty(bookId)) {
			NetWriter nw = new NetWriter();
			nw.append("bid", bookId);
			String url = nw.url(80009);
			dataRequester.pull(com.tormelin.common.data.DataPullTask.PullType.ACT, 80009,
					url, ProtocolData.Response_80009.class, null, null, new BookInfoListener(this), true);
		}
	}

	// This section of the text reader activity holds menu setup and persistence,
	// day and night theming, the bottom bar and its panels, and the screen-off receiver.
	// Members used here that are declared in other sections:
	//   protected boolean initTextDraw() throws Exception
	//   private void checkPurchaseState()
	//   final void hideMenu()
	//   private void hideMenuPanel(boolean)
	//   private void showJumpPanel()
	//   final void showMoreSettings()
	//   private final void stopAutoScroll()
	//   public boolean isSupportAllowed()
	//   final synchronized void applyReadSettings()
	//   private void resetPendingFlag(boolean)
	//   private void openNativeViewer()
	//   private void launchChapterIdentify(boolean, int)
	//   private void applyScrollSetting()
	//   public void showScrollToast(boolean)
	//   void openWebBookChapter()
	//   final boolean hasChapterRecord()
	//   private void openBookDetail(boolean) throws Throwable
	//   public void enterNightMode()
	//   private void updateLightButton(boolean)

    public static final int EXTRA_CODE = 9;

    private boolean menuHideSkipped = false;

    public long openTime;

    private Button prevButton;

    private View menuPanel;

    com.tormelin.common.MenuBar menuBar;

    private DragGridView menuGrid;

    ViewerHelper viewerHelper;

    boolean commentPending;

    /**
     * 更新底部菜单第4项的数量
     */
    private void updateItemCount(String txt) {
        // Index 3 is the fourth grid cell. The adapter must hold at least four items, or getItem
        // may throw. The count is only shown when that item is a Map.
        Object item = menuGrid.getAdapter().getItem(3);
        if (item instanceof Map) {
            ((Map) item).put("item_count", txt);
            Adapter adapter = menuGrid.getAdapter();
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    public boolean setupBottomMenu(int menuCount) {
        // The array has five entries, so menuCount must be 5 or less. Slot 3 shows the skip icon
        // only in the five-item layout; otherwise it reuses the settings icon.
        Integer bottomSrid[] = { R.drawable.text_bottom_contents_selector, // 目录
                R.drawable.text_bottom_scroll_selector, // 滚屏
                R.drawable.text_bottom_listen_selector, // 听书
                menuCount == 5 ? R.drawable.text_bottom_skip_selector
                        : R.drawable.text_bottom_setting_selector, // 跳转 或 更多
                R.drawable.text_bottom_setting_selector // 更多
        };

        // The string array must hold at least five entries, because items[4] is read whenever
        // menuCount is not 5.
        String items[] = getResources().getStringArray(
                R.array.text_menu_bottom_item);
        if (menuCount != 5) {
            // With fewer than five items, slot 3 takes the "more" label. onBottomMenuClick matches
            // on label text, so this turns slot 3 into the settings entry.
            items[3] = items[4]; // 第4项改用第5项的文字
        }

        List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < menuCount; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item_image", bottomSrid[i]);
            map.put("item_text", items[i]);
            map.put("item_count", "");
            menu.add(map);
        }
        this.menuItems = menu;
        MyGridAdapter gridAdapter = new MyGridAdapter(this, this.menuItems);
        menuGrid.setAdapter(gridAdapter);
        // This method always returns false.
        return false;
    }

    private void saveMenuData(List<Map<String, Object>> menus) {
        if (menus != null && menus.size() > 0) {
            // Labels are joined with a leading "/", e.g. "/A/B". An empty label is stored as the
            // night-mode label text. Nothing is written for a null or empty list.
            String menuData = "";
            for (int i = 0; i < menus.size(); i++) {
                if (!TextUtils.isEmpty((String) menus.get(i).get("item_text"))) {
                    menuData = menuData + "/"
                            + menus.get(i).get("item_text");
                } else {
                    menuData = menuData
                            + "/"
                            + getResources().getString(
                                    R.string.label_reader_book);
                }
            }
            if (!TextUtils.isEmpty(menuData)) {
                SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(
                        "menu_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("menu_data", menuData);
                // commit() writes synchronously on the calling thread.
                editor.commit();
            }
        }
    }

    private String loadMenuData() {
        String menuData = "";
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(
                "menu_data", Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved yet.
        menuData = preferences.getString("menu_data", "");
        return menuData;
    }

    /**
     * 底部菜单项点击响应。
     */
    public void onBottomMenuClick(String menuItem) {
        // Dispatch compares the clicked label with localized strings, so menu labels must match
        // these resources exactly.
        if (menuItem.equals(getResources().getString(R.string.contents))) {
            // Contents clicks less than 2 seconds apart are ignored. The timestamp is only updated
            // for clicks that pass this check.
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            EventTracker.trackEventWithValue(this, "20002", "文本阅读_目录");
            hideMenuPanel(false);
            if (hasChapterRecord()) {
                contentsNavigated = true;
            }
            // When opened from the chapter list, this branch always returns, whether or not a
            // purchase check runs.
            if (sourceTag != null
                    && sourceTag
                    .equals("chapteractivity")) { // 从章节目录过来
                String url = getIntent().getStringExtra("key_primeval_url");
                if ((url != null && (url.contains("ndaction:readonline") || url
                        .contains("ndaction:listenonline")))) {
                    checkPurchaseState();
                }
                return;
            } else if (sourceTag != null
                    && sourceTag.equals("online")
                    || getIntent().getExtras().getString("key_primeval_url") != null
                    && (getIntent().getExtras().getString("key_primeval_url")
                    .contains("ndaction:readonline") || getIntent()
                    .getExtras().getString("key_primeval_url")
                    .contains("ndaction:listenonline"))) {
                checkPurchaseState();
                return;
            }

            // A web book takes priority over any file extension. Compressed files leave the reader
            // entirely, handing over the current position.
            if (!TextUtils.isEmpty(webBookUrl)) { // 打开网络章节目录
                openWebBookChapter();
                return;
            } else if (isFileType(".ndz")) {
                openNativeViewer();
                return;
            } else if (isFileType(".ndb")) {
                openNativeViewer();
                return;
            } else if (isFileType(".umd")) {
                openNativeViewer();
                return;
            } else if (isFileType(".chm")) {
                openNativeViewer();
                return;
            } else if (isFileType(".epub")) {
                openNativeViewer();
                return;
            } else if (isFileType(".rar") || isFileType(".zip")) {
                // 打开压缩包，跳出阅读界面
                Intent intent = new Intent(this, CompressFileActivity.class);
                intent.putExtra("compressfilepath", filePath);
                String markBookId = parseBookId(getIntent()
                        .getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", filePath);
                intent.putExtra("markBookId", markBookId);
                intent.putExtra("chapterIndex", chapterIndex);
                intent.putExtra("key_primeval_url",
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", chapterName);

                // The position comes from either the page or the scroll getter, chosen by pageMode
                // (0 means paged), so it matches the mode currently in use.
                intent.putExtra("read_location",
                        settingContent.getPageMode() == 0 ? textDraw.getPageLocation()
                                : textDraw.getPageLocation());
                intent.putExtra("percent", this.statePanel.getPercent());
                intent.putExtra(
                        "_index",
                        settingContent.getPageMode() == 0 ? textDraw
                                .getPageIndex()
                                : textDraw.getPageIndex());
                startActivity(intent);
                // The reader finishes after starting the archive browser, so returning goes back
                // to the archive view.
                finish();
                return;
            } else {
                EventTracker.trackEventWithValue(this, "36", "0");
                launchChapterIdentify(true, 0);
            }
        } else if (menuItem.equals(getResources().getString(
                R.string.content_jump))) {
            EventTracker.trackEventWithValue(this, "20005", "文本阅读_跳转");
            // The jump panel is only opened when the content panel is not already visible.
            // Otherwise the click falls through and just hides the menu.
            if (contentPanel.getVisibility() != View.VISIBLE) {
                EventTracker.trackEventWithValue(this, "33", "0");
                showJumpPanel();
                return;
            }

        } else if (menuItem.equals(getResources().getString(
                R.string.label_reader_book))) {
            enterNightMode();
        } else if (menuItem.equals(getResources().getString(
                R.string.label_screen_scroll))) {
            EventTracker.trackEventWithValue(this, "20004", "文本阅读_滚屏");
            // Choosing scroll while autoplay is already running takes the reset path instead of
            // starting autoplay again.
            if (autoPlaying) {
                resetPendingFlag(true);
            } else {
                textDraw.resetAutoScroll(); // 重置控制延时
                // In paged mode, autoplay is not started here. The scroll setting is applied
                // instead.
                if (settingContent.getPageMode() == 0) {
                    com.tormelin.setting.ReadSettings.getInstance().horizontalScroll = false;
                    applyScrollSetting();
                } else {
                    if (isSupportAllowed()) {
                        if (ScreenConfig.getInstance().isLandscape) {
                            com.tormelin.setting.ReadSettings.getInstance().horizontalScroll = true; // 水平滚屏
                            showScrollToast(true);
                        } else {
                            com.tormelin.setting.ReadSettings.getInstance().horizontalScroll = false;
                            showScrollToast(true);
                        }
                        // autoPlaying is set before applyReadSettings so that the settings pass
                        // sees autoplay as active. The gesture controller is disabled while
                        // scrolling.
                        this.autoPlaying = true;
                        if (autoScrollController != null) {
                            autoScrollController.setEnabled(false);
                        }
                        applyReadSettings();
                    } else {
                        this.autoPlaying = true;
                        showScrollToast(true);
                        if (autoScrollController != null) {
                            autoScrollController.setEnabled(false);
                        }
                        applyReadSettings();
                    }
                }
            }
        } else if (menuItem.equals(getResources().getString(R.string.head_id_setting))) {
            EventTracker.trackEventWithValue(this, "20033", "文本阅读_更多");
            showMoreSettings();
            // The pending comment action runs once, 5 ms after the settings panel opens, and the
            // flag is cleared first so it does not repeat.
            if (commentPending) {
                commentPending = false;
                // This Handler binds to the current thread's looper, so the click must arrive on a
                // thread that has one, such as the UI thread.
                Handler handler = new Handler();
                Runnable runnable = new DelayedMenuTask(this);
                handler.postDelayed(runnable, 5);
            }
        } else if (menuItem.equals(getResources().getString(R.string.book_comment))) {
            try {
                openBookDetail(true);
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        // A branch can set menuHideSkipped to keep the menu visible for one click. The flag is
        // always cleared afterwards.
        if (bottomBar.getVisibility() == View.VISIBLE && !menuHideSkipped) {
            hideMenu();
        }
        menuHideSkipped = false; // 重置已跳过标识
    }

    /**
     * 阅读进度更新
     */
    final void updateProgress() {
        try {
            // Mode 0 reads the paged position and mode 1 the scroll position. Any other mode keeps
            // the previous values.
            switch (settingContent.getPageMode()) {
                case 0:
                    currentLocation = textDraw.getPageLocation();
                    pageOffset = textDraw.getPageIndex();
                    break;

                case 1:
                    currentLocation = textDraw.getPageLocation();
                    pageOffset = textDraw.getPageIndex();
                    break;

                default:
                    break;
            }

            // Rounds the percent to two decimals, e.g. 37.4567 becomes 3745.67, rounds to 3746,
            // then divides back to 37.46.
            progressPercent = (float) textDraw.getCurrentPosition() / bookDataSource.getLength() * 100;

            // The integer cast before dividing by 100 is safe for any percent up to 100, since
            // 10000 fits easily in an int.
            progressPercent = (float) (Math.round(progressPercent * 100)) / 100;
            // The seek bar takes tenths of a percent, so 37.46% maps to progress 375. A bar
            // maximum of 1000 would cover the whole book.
            progressSeekBar.setProgress(Math.round(progressPercent * 10));
            percentText.setText(progressPercent + "%");
            // nextButton is marked selected exactly when there is no next page.
            nextButton.setEnabled(!textDraw.isLastPage());
            nextButton.setSelected(textDraw.isLastPage());
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    void updateMenuBackground() {
        // The button background is the opposite theme's drawable: day mode shows the night image,
        // which acts as a toggle hint.
        if (settingContent.isDayMode()) {
            findViewById(R.id.btn_left).setBackgroundResource(
                    R.drawable.text_bg_night);
        } else {
            findViewById(R.id.btn_left).setBackgroundResource(
                    R.drawable.text_bg_day);
        }
    }

    final void openNdAction(String url, String title) {
        ActionDispatcher.dispatch((Activity) mContext, url,
                title, null, new NdActionCallback(this));
    }

    /**
     * 把在线阅读地址转换为 readuserdo 地址。
     */
    final String getNdActionUrl() {
        String url = getIntent().getStringExtra("key_primeval_url");
        // A null or empty extra is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            // Every occurrence of "readonline" is rewritten, including any inside parameter
            // values.
            String ndAction = url.replace("readonline", "readuserdo");
            // "&restype=5" is stripped before the trailing argument is rewritten, so that the
            // comma handling below sees the shortened string.
            if (ndAction.contains("&restype=5")) {
                ndAction = ndAction.replace("&restype=5", "");
            }
            if (ndAction.contains(",")) {
                ndAction = ndAction.replace(
                        ndAction.substring(ndAction.lastIndexOf(",")), ",10)");
            } else {
                // With no comma, every ")" in the URL gets ",10" inserted before it, not only the
                // closing one.
                ndAction = ndAction.replace(")", ",10)");
            }
            url = ndAction;
        }
        return url;
    }

    /**
     * 文本阅读界面的日夜间主题设置。
     */
    final void applyTheme() {
        // Theme work is skipped unless the mode changed or themeDirty is set. themeDirty starts
        // true, so the first call always applies the theme.
        if (!settingContent.isModeChanged() && !themeDirty) {
            return;
        }
        themeDirty = false;
        try {
            menuBar.setDayMode(settingContent.isDayMode());
            if (menuGrid != null
                    && menuGrid.getAdapter() != null
                    && menuGrid.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) menuGrid.getAdapter())
                        .notifyDataSetChanged();
            }

            applyDayNightColors(settingContent.isDayMode());

            progressSeekBar.setThumb(SkinResources.getDrawable(
                    "seekbar_thumb_text", settingContent.isDayMode()));
            findViewById(R.id.btn_real_voice).setBackgroundResource(
                    SkinResources.getResId("drawable", "real_voice",
                            settingContent.isDayMode()));
            if (settingContent.isDayMode()) { // 白天模式风格颜色设置
                findViewById(R.id.main_menu2).setBackgroundResource(
                        R.color.uniform_block);
                contentLayout
                        .setBackgroundResource(R.color.uniform_block);
                menuBar
                        .setBackgroundResource(R.drawable.text_common_menu_bg_day);
                menuPanel
                        .setBackgroundResource(R.color.uniform_block);
                contentPanel
                        .setBackgroundResource(R.color.uniform_block);
                com.tormelin.skin.ViewSkin.apply(topPanel, null);
                findViewById(R.id.id_line).setBackgroundResource(
                        R.color.uniform_line);
                // 百分比控件背景
                int[] padding = new int[4];
                final View textPercentBg = findViewById(R.id.ll_percent);
                // setBackgroundResource may replace the padding with the new drawable's padding,
                // so the padding is saved and restored around it.
                saveViewPadding(padding, textPercentBg);
                textPercentBg
                        .setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
                restoreViewPadding(padding, textPercentBg);
            } else { // 夜间模式风格颜色设置
                contentLayout
                        .setBackgroundResource(R.color.night_main_color);
                findViewById(R.id.main_menu2).setBackgroundResource(
                        R.color.dn_night_color);
                menuBar
                        .setBackgroundResource(R.drawable.text_common_menu_bg);
                menuPanel
                        .setBackgroundResource(R.color.night_main_color);
                contentPanel
                        .setBackgroundResource(R.color.night_main_color);
                com.tormelin.skin.ViewSkin.apply(topPanel, null);
                findViewById(R.id.id_line).setBackgroundResource(
                        R.color.night_textread_line);
                // 百分比控件背景
                int[] padding = new int[4];
                final View textPercentBg = findViewById(R.id.ll_percent);
                saveViewPadding(padding, textPercentBg);
                textPercentBg
                        .setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
                restoreViewPadding(padding, textPercentBg);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        if (jumpHelper != null) {// 阅读界面的跳转控件颜色改变
            jumpHelper.updateTheme(true);
        }
    }

    /**
     * 保存当前View控件的padding
     */
    public void saveViewPadding(int[] a, View v) {
        a[0] = v.getPaddingLeft();
        a[1] = v.getPaddingTop();
        a[2] = v.getPaddingRight();
        a[3] = v.getPaddingBottom();
    }

    public void restoreViewPadding(int[] a, View v) {
        v.setPadding(a[0], a[1], a[2], a[3]);
    }

    public void applyDayNightColors(boolean isDay) {

        // All four slots must be filled before this runs; a null entry throws. dividerLines
        // entries may be null and are skipped.
        for (int i = 0; i < pageTurnButtons.length; i++) {// 翻页模式按钮
            pageTurnButtons[i].setBackgroundDrawable(SkinResources.getDrawable(
                    "text_seting_turnpages_bg", isDay));
            ColorStateList textRes = getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
            if (isDay) {
                pageTurnButtons[i].setTextColor(textRes);
            } else {
                // "#64ffffff" is white with alpha 0x64, about 39% opacity.
                pageTurnButtons[i].setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }

        for (int i = 0; i < dividerLines.length; i++) {// 间隔线颜色
            if (isDay) {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources().getColor(R.color.uniform_line));
                }
            } else {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources().getColor(R.color.night_textread_line));
                }
            }
        }
        if (fontMinText != null) {// 字体缩小
            Drawable d2 = SkinResources.getDrawable("font_reduce", isDay);
            fontMinText.setBackgroundDrawable(SkinResources.getDrawable("texter_speed_slow_bg_selector",
                    isDay));
            fontMinText.setCompoundDrawablesWithIntrinsicBounds(d2, null, null,
                    null);
            if (isDay) {
                fontMinText.setTextColor(fontMinText.getContext().getResources()
                        .getColor(R.color.text_color_selector));
            } else {
                fontMinText.setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }
        if (fontAddView != null) {// 字体放大
            Drawable d2 = SkinResources.getDrawable("font_add", isDay);
            fontAddView.setBackgroundDrawable(SkinResources.getDrawable("texter_speed_fast_bg_selector",
                    isDay));
            fontAddView.setCompoundDrawablesWithIntrinsicBounds(d2, null, null,
                    null);
            if (isDay) {
                fontAddView.setTextColor(fontAddView.getContext().getResources()
                        .getColor(R.color.text_color_selector));
            } else {
                fontAddView.setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }
        if (lightMinIcon != null) {// 亮度调低图标
            lightMinIcon.setBackgroundDrawable(SkinResources.getDrawable(
                    "lightness_min_selector", isDay));
        }
        if (lightMaxIcon != null) {// 亮度调高图标
            lightMaxIcon.setBackgroundDrawable(SkinResources.getDrawable(
                    "lightness_max_selector", isDay));
        }
        if (moreSettingButton != null) {// 更多设置
            Drawable d1 = SkinResources.getDrawable("more_setting", isDay);
            moreSettingButton.setCompoundDrawablesWithIntrinsicBounds(null, null, d1,
                    null);
            if (isDay) {
                moreSettingButton.setTextColor(getResources().getColor(R.color.text_color_selector));
            } else {
                moreSettingButton.setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }
        if (fontButton != null) {// 字体设置
            fontButton.setBackgroundDrawable(SkinResources.getDrawable("text_more_setting_btn_font_new",
                    isDay));
        }
        // The light button state is redrawn from fastScroll every time colors are applied.
        updateLightButton(fastScroll);
    }

    private void saveBottomWizardState(boolean state) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
                "menu_bottom_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("menu_bottom_wizard", state);
        editor.commit();
    }

    private boolean isBottomWizardShown() {
        boolean isShow = false;
        // With no bookId the bottom wizard is reported as not shown. The stored flag defaults to
        // true when unset.
        if (!TextUtils.isEmpty(bookId)) {
            SharedPreferences prefs = ApplicationInit.appContext
                    .getSharedPreferences("menu_bottom_wizard",
                            Context.MODE_PRIVATE);
            isShow = prefs.getBoolean("menu_bottom_wizard", true);
        }
        return isShow;
    }

    private void saveTopWizardState(boolean state) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
                "menu_top_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("menu_top_wizard", state);
        editor.commit();
    }

    final boolean isTopWizardShown() {
        boolean isShow = false;
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
                "menu_top_wizard", Context.MODE_PRIVATE);
        // Defaults to true when the flag has never been stored.
        isShow = prefs.getBoolean("menu_top_wizard", true);
        return isShow;
    }

    /**
     * 释放图片资源
     */
    private void recycleDrawables(Drawable[] arg) {
        if (arg != null) {
            for (int i = 0; i < arg.length; i++) {
                try {
                    // Each slot is cleared even if recycling fails, so no entry is recycled twice.
                    // Calling this with null does nothing.
                    DrawableUtils.recycle(arg[i]);
                    arg[i] = null;
                } catch (Exception e) {
                    arg[i] = null;
                }
            }
            System.gc();
        }
    }

    /**
     * 根据bookId获取图书作者
     */
    public String getBookAutoByBookId(String bookId) {
        String author = null;
        // When several records match, the first book's author is used. Returns null when nothing
        // is found.
        ArrayList<BookInfo> bookInfos = BookDbHelper.getInstance().findBooks(bookId);
        if (bookInfos != null && bookInfos.size() > 0) {
            author = bookInfos.get(0).author;
        }
        return author;
    }

    /**
     * 根据bookId获取图书作者
     */
    public String getBookAuthor(String bookId) {
        String author = null;
        BookInfo detail = BookDbHelper.getInstance().findBook(bookId);
        if (detail != null) {
            author = detail.author;
        }
        return author;
    }

    /**
     * 打开网址：ndaction 地址直接执行，其余地址用浏览页打开
     *
     * @param url 打开URL
     */
    public void openUrl(String url) {
        // Only URLs that start with "ndaction:" are executed as actions. A URL that merely
        // contains it opens in the browser page.
        if (url.indexOf("ndaction:") == 0) {
            ActionDispatcher.from((Activity) mContext).dispatch(null,
                    url, null, null, true);
        } else {
            Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", url);
            startActivity(intent);
        }
    }

    final void applyPageMode(int idx) {
        // Index 0, 1 and 3 use turn mode 1 and index 2 uses mode 0. Only index 3 turns the effect
        // off. An unknown index changes nothing but still triggers a relayout.
        switch (idx) {
            case 0:
                com.tormelin.setting.ReadSettings.getInstance().setPageMode(1);
                com.tormelin.setting.ReadSettings.getInstance().setTurnType(0);
                com.tormelin.setting.ReadSettings.getInstance().setTurnEffect(true);
                break;

            case 1:
                com.tormelin.setting.ReadSettings.getInstance().setPageMode(1);
                com.tormelin.setting.ReadSettings.getInstance().setTurnType(1);
                com.tormelin.setting.ReadSettings.getInstance().setTurnEffect(true);
                break;

            case 2:
                com.tormelin.setting.ReadSettings.getInstance().setPageMode(0);
                com.tormelin.setting.ReadSettings.getInstance().setTurnType(2);
                com.tormelin.setting.ReadSettings.getInstance().setTurnEffect(true);
                break;

            case 3:
                com.tormelin.setting.ReadSettings.getInstance().setPageMode(1);
                com.tormelin.setting.ReadSettings.getInstance().setTurnType(3);
                com.tormelin.setting.ReadSettings.getInstance().setTurnEffect(false);
                break;

            default:
                break;
        }
        // 切换后需重新排版文本
        com.tormelin.setting.ReadSettings.getInstance().setLayoutChanged(true);
        try {
            initTextDraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openVoicePlayer() {
        // The type is always 1. A null bookId is formatted as the text "null".
        executeNdAction(String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, 1));
    }
	public static final int DEFAULT_MODE = 7;
	public static final int RESULT_CODE_CANCELLED = -1001;
	int selectedSchemeIndex;

	/**
	 * Method description:取色表
	 */
	class ColorSchemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With exactly one scheme loaded the grid still shows two cells, so the custom-colour
			// cell (chosen by isLastSchemeIndex) always has a slot; 0 gives 0 cells and 3 gives 3.
			return schemeCount == 1 ? schemeCount + 1 : schemeCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = View.inflate(TextViewerActivity.this,
						R.layout.text_scheme_item, null);
			}

			ImageView img = null;
			TextView txt = null;
			TextView time = null;
			ImageView selected = null;
			ImageView parentImg = null;
			// The holder is built only when a fresh or untagged view is used, and listeners,
			// hidden time label and gray text are set once here; recycled views keep them, so
			// per-position state must be set further down.
			SchemeViewHolder holder = (SchemeViewHolder) view.getTag();
			if (null == holder) {
				img = (ImageView) view
						.findViewById(R.id.magazinemanagerimage);
				txt = (TextView) view.findViewById(R.id.magazine_name);
				time = (TextView) view.findViewById(R.id.subscribe_time);
				selected = (ImageView) view.findViewById(R.id.scheme_selected);
				parentImg = (ImageView) view
						.findViewById(R.id.img_scheme_background);
				holder = new SchemeViewHolder(img, txt, time, selected,
						parentImg);

				holder.icon.setOnClickListener(themeClickListener);
				holder.icon.setOnLongClickListener(themeLongClickListener);
				holder.time.setVisibility(View.GONE);
				holder.name.setTextColor(getResources().getColor(
						R.color.common_gray));
				view.setTag(holder);
			} else {
				// On a recycled view only txt is taken from the holder; img, time, selected and
				// parentImg stay null, so later code must go through holder fields, not these
				// locals.
				txt = holder.name;
			}
			String selectedSchemeName;
			if (isDayMode) {
				selectedSchemeName = com.tormelin.setting.ReadSettings.getInstance().getDaySchemeName();
			} else {
				selectedSchemeName = com.tormelin.setting.ReadSettings.getInstance().getNightSchemeName();
			}
			Drawable background = null;
			com.tormelin.setting.ColorScheme colorScheme = null;
			String schemeName = null;
			boolean isLastScheme = false;
			int txtColor = 0;
			// The custom-colour cell takes its colours from the saved custom scheme file first,
			// and only when that loads as null does it fall back to a two-colour gradient picked
			// by the current day or night setting.
			if (isLastSchemeIndex(position)) {
				isLastScheme = true;
				schemeName = getResources().getString(R.string.custom_color);
				colorScheme = com.tormelin.setting.ColorSchemeLoader.load(DensityUtils.getCustomSchemePath());
				if (colorScheme != null) {
					background = com.tormelin.common.DrawableUtils
							.createSchemeDrawable(colorScheme);
				} else if (!com.tormelin.setting.ReadSettings.getInstance()
						.isDayMode()) {
					final int[] colors = com.tormelin.setting.ReadSettings.getNightCustomColors();
					background = com.tormelin.common.DrawableUtils.createGradientDrawable(
							colors[0], colors[1], null);
				} else {
					final int[] colors = com.tormelin.setting.ReadSettings.getDayCustomColors();
					background = com.tormelin.common.DrawableUtils.createGradientDrawable(
							colors[0], colors[1], null);
				}
				txt.setVisibility(View.GONE);
			} else {
				com.tormelin.setting.ColorScheme[] colorSchemes = isDayMode ? dayColorSchemes
						: nightColorSchemes;
				// A position past the end of the scheme array leaves colorScheme null, and the
				// block below then leaves the recycled view untouched.
				if (colorSchemes != null && colorSchemes.length > 0
						&& position < colorSchemes.length) {
					colorScheme = colorSchemes[position];
					if (colorScheme != null) {
						schemeName = colorScheme.getName();
						Drawable[] drawables = null;
						if (isDayMode)
							drawables = bottomDrawables;
						else
							drawables = centerDrawables;
						try {
							// Type 1 schemes use a prebuilt image from the day or night drawable
							// array at the same position, falling back to the default cover; other
							// types draw a flat background colour.
							if (1 == colorScheme.getType()) {
								background = (drawables != null
										&& drawables.length > 0 && position < drawables.length) ? drawables[position]
										: null;
								if (null == background && !com.tormelin.common.DrawableUtils.isUsable(background))
									background = getResources()
											.getDrawable(
											R.drawable.default_cover);
							} else {
								background = new ColorDrawable(colorScheme.getBackgroundColor());
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						txtColor = colorScheme.getTextColor();
					}
				}

			}

			if (colorScheme != null || isLastScheme) {
				holder.icon.setTag(position);
				holder.icon.setBackgroundDrawable(background);
				holder.name.setText(schemeName);
				holder.name.setTextColor(txtColor);
				// The custom cell has no scheme object when the file failed to load, so the
				// current time stands in for its create time.
				long updateTime = colorScheme == null ? System
						.currentTimeMillis() : colorScheme
						.getUpdateTime();
				String timeStr = DensityUtils.formatTime(updateTime, "yyyy-MM-dd");
				String txtStr = getResources().getString(
						R.string.label_create_time);
				holder.time.setText(txtStr + timeStr);
				holder.selected.setTag(position);
				// 设置色表背景效果是否选中，其中用是否跟选中名称相等来判断,如果选中名字用户改了，不做改变
				if (selectedSchemeName != null && schemeName != null) {
					if (selectedSchemeName.equals(schemeName)
							||ApplicationInit.textConverter.convert(selectedSchemeName).equals(ApplicationInit.textConverter.convert(schemeName))
							|| (isLastScheme && (selectedSchemeName
									.endsWith("_" + schemeName) || ApplicationInit.textConverter
									.convert(selectedSchemeName).endsWith(
											ApplicationInit.textConverter.convert(
													"_" + schemeName))))) {
						holder.background.setSelected(true);
						selectedSchemeIndex = position;
					} else {
						holder.background.setSelected(false);
					}
				}

			}
			return view;
		}

		private class SchemeViewHolder {

			public ImageView icon;
			public TextView name;
			public ImageView selected;
			public TextView time;
			public ImageView background;

			public SchemeViewHolder(ImageView icon, TextView txt,
									TextView time, ImageView selected, ImageView background) {
				this.icon = icon;
				this.name = txt;
				this.time = time;
				this.selected = selected;
				this.background = background;
			}
		}

	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction() is read without a null check, so a broadcast with no action would throw
			// here.
			if (intent.getAction().equals(
					"com.jiasoft.notifications.intent.action.ButtonClick")) {
				int buttonId = intent.getIntExtra("ButtonId", 0);
				switch (buttonId) {
				// Play/pause stops auto scrolling when getTtsRate() is 1 and otherwise resumes
				// only a pager that is not already playing; the notification is redrawn in both
				// cases.
				case BUTTON_ID_PLAY_PAUSE:
					if (autoPager != null) {
						if (getTtsRate() == 1) {
							autoPager.pause();
							stopAutoScroll(true);
						} else if (!autoPager.isPlaying()) {
							autoPager.resume();
							autoPager.setSuspended(false);
						}
					}
					showListenNotification();
					break;
				// Button id 3 tears down the auto pager and clears the field, so later play/pause
				// presses do nothing until a new pager is set.
				case 3:
					if (autoPager != null) {
						autoPager.destroy();
						autoPager = null;
					}
					cancelListenNotification();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 章末推荐书架的pageadapter
	 */
	class EndRecommendPageAdapter extends com.tormelin.common.widget.PagedView.PagedViewAdapter {

		private EndRecommendPageAdapter() {
		}

		@Override
		public int getCount() {
			// Two pages are reported, but only position 0 is built; any other position returns
			// convertView unchanged.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final int VIEW_FOR_NORMAL = 0;
			int viewType = position;

			switch (viewType) {
			case VIEW_FOR_NORMAL:
				// recommendEndView is shared with EndToStorePageAdapter, so whichever adapter runs
				// first inflates it and the other reuses it.
				if (null == recommendEndView) {
					recommendEndView = getLayoutInflater().inflate(
							R.layout.text_endrecommend_pageview_item,
							parent, false);
					// The empty-state views are looked up through the activity's findViewById, not
					// in the view just inflated, so they must already be in the activity's layout.
					TextView tvEmpty = (TextView) findViewById(
							R.id.layout_recommend_none).findViewById(
							R.id.tv_recommend_none);
					tvEmpty.setText(R.string.common_message_netConnectFail);
				}
				// 如果已经有推荐数据，直接显示
				if (recommendBooks != null && recommendBooks.size() != 0) {
					findViewById(R.id.layout_recommend_loading)
							.setVisibility(View.GONE);
					findViewById(R.id.layout_recommend_none).setVisibility(
							View.GONE);
					findViewById(R.id.layout_recommend_container)
							.setVisibility(View.VISIBLE);
					if (null != recommendAdapter)
						recommendAdapter.refresh();
					isRecommendLoading = false;
				} else {
					RecommendTask loader = new RecommendTask(recommendUrl, new RecommendLoadListener(TextViewerActivity.this));
					String category = "";
					String resId = getIntent().getStringExtra("key_primeval_url");
					// A category is only sent for intents whose lowercased key_primeval_url
					// contains "restype=5"; otherwise the loader gets an empty string.
					if (!TextUtils.isEmpty(resId)) {
						resId = resId.toLowerCase();
						if (resId.contains("restype=5")) {
							resId = parseBookId(resId);
							category = getRecommendParam(resId);
						}
					}
					loader.execute(new String[] { category });
				}
				view = recommendEndView;
				break;
			}
	
			return view;
		}
	}

	class EndToStorePageAdapter extends com.tormelin.common.widget.PagedView.PagedViewAdapter {

		private EndToStorePageAdapter() {
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final int VIEW_FOR_NORMAL = 0;
			int viewType = position;

			switch (viewType) {
			case VIEW_FOR_NORMAL:
				if (null == recommendEndView) {
					recommendEndView = getLayoutInflater().inflate(
							R.layout.text_endrecommend_pageview_item,
							parent, false);
					TextView tvEmpty = (TextView) findViewById(
							R.id.layout_recommend_none).findViewById(
							R.id.tv_recommend_none);
					tvEmpty.setText(R.string.common_message_netConnectFail);

					// Unlike the chapter-end adapter, this one also sets the fallback text inside
					// the inflated view's own layout_none block.
					TextView tvNone = (TextView) recommendEndView.findViewById(
							R.id.layout_none).findViewById(
							R.id.tv_none);
					tvNone.setText(R.string.common_message_netConnectFail);
				}
				// 如果已经有推荐数据，直接显示
				if (recommendBooks != null && recommendBooks.size() != 0) {
					findViewById(R.id.layout_recommend_loading)
							.setVisibility(View.GONE);
					findViewById(R.id.layout_recommend_none).setVisibility(
							View.GONE);
					findViewById(R.id.layout_recommend_container)
							.setVisibility(View.VISIBLE);
					// The store entry is shown only once recommendations exist, and no code here
					// hides it again.
					findViewById(R.id.end_to_store).setVisibility(View.VISIBLE);
					if (null != recommendAdapter)
						recommendAdapter.refresh();
					isRecommendLoading = false;
				} else {
					RecommendTask loader = new RecommendTask(recommendUrl, new NewRecommendLoadListener(TextViewerActivity.this));
					String category = "";
					String resId = getIntent().getStringExtra("key_primeval_url");
					if (!TextUtils.isEmpty(resId)) {
						resId = resId.toLowerCase();
						if (resId.contains("restype=5")) {
							resId = parseBookId(resId);
							category = getRecommendParam(resId);
						}
					}
					loader.execute(new String[] { category });
				}
				view = recommendEndView;
				break;
			}
	
			return view;
		}
	}

	// Reader helpers that the sections above call.

	/** Lays the text out again with the reading settings, staying on the text shown. */
	final synchronized void applyReadSettings() {
		if (textDraw == null) {
			return;
		}
		try {
			settingContent.setSettingChanged(false);
			registerBookListeners();
			long location = textDraw.getPageLocation();
			int index = textDraw.getPageIndex();
			textDraw.relayout();
			textDraw.jumpTo(location, index, 0);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		textDraw.invalidate();
		// Auto-scroll chosen from the menu starts here, with its slower/faster/stop panel.
		if (autoPlaying && !autoScrolling) {
			beginAutoScroll();
			if (autoScrollController != null) {
				autoScrollController.setRunning(true);
			}
		}
	}

	/** A chapter picked in an online book's chapter list is had from the server like the next one. */
	@Override
	protected void openBook(Bundle bookmark, Intent intent) {
		if (intent != null && intent.getStringExtra("absolutePath") == null && chapterList != null
				&& hasOnlineSource()) {
			lastChapterIndex = chapterIndex;
			chapterIndex = intent.getIntExtra("chapterIndex", chapterIndex);
			new NextChapterLoader(this, true, chapterIndex, true, true, false).start();
			return;
		}
		super.openBook(bookmark, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (!PermissionRequest.dispatchResult(requestCode, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/** The reader's own brightness, or 0 when it follows the system. */
	final int getCustomBrightness() {
		return brightnessHelper != null && fastScroll ? brightnessHelper.getBrightness() : 0;
	}

	final void setUseCustomBrightness(boolean custom) {
		fastScroll = custom;
		updateLightButton(custom);
	}

	/** The parameter that asks the recommendations for books like this one: its id, or none. */
	final String getRecommendParam(String bookId) {
		return bookId == null ? "" : bookId;
	}

	/** The online name of a chapter as the chapter store keeps it, or null when it is not there. */
	final String getChapterName(String bookId, int index) {
		if (TextUtils.isEmpty(bookId) || index < 0) {
			return null;
		}
		List<DbWebChapter> chapters = com.tormelin.database.DatabaseFactory.getWebChapterDb().getChapters(bookId, siteId, index, 1);
		return chapters == null || chapters.isEmpty() ? null : chapters.get(0).webChp.getName();
	}

	final boolean hasChapterList() {
		return isNetTextBook();
	}

	/** The online book that the chapter list loader opened, once it came. */
	final void initOnlineBook() {
		chapterList = com.tormelin.zone.novelzone.NovelZoneSession.get(this);
	}

	/**
	 * Loads the online book's chapter list again when it is not there yet; the answer comes to
	 * ZoneCallback. The list is loaded whole, so the page, purchase and jump arguments have
	 * nothing more to choose.
	 */
	final void loadChapterList(int direction, boolean fromManual, boolean silent, boolean jumped,
			boolean autoPurchase, boolean smoothTurning, Object pageInfo, Object extra) {
		if (chapterList == null && zoneLoader == null && !TextUtils.isEmpty(bookId)) {
			zoneLoader = ZoneDataLoader.load(this, bookId, getBookName(), siteId, "", new ZoneCallback(this));
		}
	}

	/** Hides the panels that the menu leaves open: the setting panel. */
	final void hideToolbars() {
		hideSettingPanel();
	}

	final boolean isMenuShowing() {
		return bottomBar != null && bottomBar.getVisibility() == View.VISIBLE;
	}

	/** Starts reading the book of a new intent: its source is opened again. */
	final void initReadState() {
		bookDataSource = null;
		loadChapterAsync(false);
	}

	/** An online chapter that is not on the device has not been bought: it stays locked. */
	final boolean isChapterLocked() {
		return isNetTextBook() && !TextUtils.isEmpty(bookPath) && !new File(bookPath).isFile();
	}

	final boolean isFromJump() {
		return jumpMode != 0;
	}

	final boolean isJumpPanelShowing() {
		return jumpHintHead != null && jumpHintHead.getVisibility() == View.VISIBLE
				|| bottomJumpPanel != null && bottomJumpPanel.getVisibility() == View.VISIBLE;
	}

	final boolean isLocalBook() {
		return !isNetTextBook() && TextUtils.isEmpty(webBookId);
	}

	/** Whether showing this offset needs the network: an online chapter not on the device. */
	final boolean isOnlineRequired(int offset) {
		return isChapterLocked();
	}

	/** Page turns are animated unless the turn effect is off (the "none" mode). */
	final boolean isPageAnimationEnabled() {
		return settingContent.isTurnEffect();
	}

	final boolean isSupportAllowed() {
		return supportsAutoScroll() && com.tormelin.setting.ReadSettings.getInstance().autoScrollSupported;
	}

	/** The next online chapter, loaded into this reader. */
	final void loadOnlineChapter(boolean autoScroll, int source, boolean backward, boolean test) {
		loadNextChapter(false, chapterIndex + 1, !autoScroll, backward);
	}

	/**
	 * Opens the previous chapter file in a new reader screen, which starts where the jump state
	 * says (-1 its last page, -3 its first); false when there is none.
	 */
	final boolean moveToPage(int jumpState) {
		if (isFileType(".epub") && epubBook != null) {
			int prev = epubBook.getPrevChapterIndex(chapterIndex);
			if (prev < 0) {
				return false;
			}
			openEpubChapter(prev, autoPlaying, jumpState, 0);
			return true;
		}
		if (prevFile == null) {
			Toast.makeText(getApplicationContext(), R.string.first_chapter, Toast.LENGTH_SHORT).show();
			return false;
		}
		openTextFile(prevFile.getAbsolutePath(), null, autoPlaying, jumpState, 0);
		return true;
	}

	/** Opens the online book of the launch intent again, e.g. after signing in. */
	final void openOnlineBook(boolean autoScroll, int autoPlay, boolean jumped, boolean fromManual) {
		Intent intent = new Intent(getIntent());
		intent.putExtra("key_auto_scroll", autoScroll);
		intent.putExtra("key_auto_playbook", autoPlay);
		reloadWithIntent(null, intent);
	}

	final void reopenOnlineBook(boolean jumped, boolean fromManual) {
		openOnlineBook(false, 0, jumped, fromManual);
	}

	/** Shows the reading position on the menu and the status line again. */
	final void refreshProgress() {
		updateProgress();
		if (statePanel != null) {
			statePanel.invalidate();
		}
		if (stateBanner != null) {
			stateBanner.invalidate();
		}
	}

	/** Auto-scrolling ends (a key or a menu item stopped it); with toast the reader is told. */
	final void resetPendingFlag(boolean toast) {
		boolean wasScrolling = autoPlaying || autoScroll || autoScrolling;
		autoPlaying = false;
		stopAutoScroll(false);
		stopAutoScroll();
		stopRolling();
		if (toast && wasScrolling) {
			showScrollToast(false);
		}
	}

	/** Slides the end-of-chapter jump bar in, moving the page up to make room. */
	final void showJumpEnd() {
		if (bottomJumpPanel != null && bottomJumpPanel.getVisibility() != View.VISIBLE) {
			bottomJumpPanel.setVisibility(View.VISIBLE);
			findViewById(R.id.jumpother_end).setEnabled(true);
			findViewById(R.id.jumpi_end).setEnabled(true);
			bottomJumpPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.show_anim));
		}
	}

	/** The menu's Settings item: the setting panel. */
	final void showMoreSettings() {
		showSettingPanel();
	}

	/** The top bar's download shows only for a book that can be downloaded. */
	final void updateMenuVisibility() {
		View download = findViewById(R.id.txt_download);
		if (download != null) {
			download.setVisibility(TextUtils.isEmpty(getNdActionUrl()) && !isNetTextBook() ? View.GONE : View.VISIBLE);
		}
	}
}
