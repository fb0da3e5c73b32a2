/*
 * Sets up process-wide state when the app starts and keeps it in static fields that other code
 * reads and writes directly. onCreate runs in a fixed order: it reads diffCfg.ini from the assets
 * into AppSetting, AppConfig and ReaderConfig, and it measures the screen. It then copies those
 * settings into PayConfig, configures the bundled libraries and collects version, device and
 * screen details. Next it starts InitTask, may register a connectivity receiver, and registers the
 * media-button receiver. The static helpers hold a soft-reference page cache of at most six
 * entries, per-book reading caches and read records, plus the favorites and a color palette.
 */
package com.tormelin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormelin.bookread.text.MediaButtonReceive;
import com.tormelin.bookread.text.cache.ReadingCache;
import com.tormelin.bookread.text.page.TextPage;
import com.tormelin.bookread.text.record.ReadRecord;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.core.LibHelper;
import com.tormelin.changdulib.util.LibEnvironment;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.AppSetting;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.listener.CommonListener;
import com.tormelin.download.DownloadUtils;
import com.tormelin.favorite.data.Favorite;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.tormelin.startup.StartupManager;
import com.tormelin.util.SystemUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.UiHelper;
import com.tormelin.zone.style.TaskExecutor;
import com.changdupay.config.base.PayConfig;
import com.changdupay.listener.PayListenerManager;
import com.iflytek.cloud.SpeechUtility;
import com.jiasoft.novelking.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public  class ApplicationInit extends Application{

    /**
     * isDefaultPackage compares packageName with this value, and so does the carrier check in
     * onCreate.
     */
    public static  final String basePackage="com.tormelin";
    
    public static Context appContext = null;
    /**
     * Holds this default only until onCreate replaces it with the real package name.
     */
    public static String packageName = "com.tormelin";
    public static String versionName = null;
    public static String versionCode = null;
    /**
     * Kept until onCreate sets it from SystemUtil.getDeviceId.
     */
    public static String deviceId ="00000000";
    public static String screenSize = null;
    public static String extraInfo = null;
    public static final String speechAppId = "YOUR_IFLYTEK_APP_ID";

    public static UiHelper appSettings = new UiHelper();
    
    /**
     * Width and height, in pixels, of the default display, set in onCreate; both stay zero before
     * that.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    public static long launchTime;

	/**
	 * Pages are held through soft references, so the garbage collector may reclaim them under
	 * memory pressure, and get() on such an entry then returns null. The map is created lazily and
	 * reset to null by clearSoftCache.
	 */
	static HashMap<String, SoftReference<TextPage>> softCache = null;

    /** True while the text reader is open. */
    public static boolean readerOpened = false;
    /**
     * A single instance for the whole process; it is final and never replaced.
     */
    private static final com.tormelin.common.ReadingTimer readingStats = new com.tormelin.common.ReadingTimer();
    /** Converts the text that the reader shows between simplified and traditional characters. */
    public static TextConverter textConverter = new TextConverter();
    private static HashMap<String, SoftReference<ReadingCache>> readingCaches = null;
    /**
     * In this class only cacheReadRecord writes to this map.
     */
    private static HashMap<String, ReadRecord> readRecords = new HashMap<String, ReadRecord>();
    
    private static ArrayList<Favorite> favoriteList;
    private static Favorite currentFavorite;
    /**
     * Parallel to colorNames: colorNames[i] describes colorPalette[i].
     */
    private static int[] colorPalette = new int[] { Color.rgb(246, 45, 43),
            Color.rgb(234, 224, 55), Color.rgb(43, 243, 246),
            Color.rgb(68, 234, 55), Color.rgb(119, 55, 234) };
    private static String[] colorNames = new String[] { "RGB(246,45,43)",
            "RGB(234,224,55)", "RGB(43,243,246)", "RGB(68,234,55)",
            "RGB(119,55,234)" };

    public static boolean ready = true;

    public static boolean flagN = false;
    public static boolean flagO = false;
    public static boolean flagP = false;
    public static boolean flagQ = false;
    
    private ConnectChangeBroadcastReceiver connectReceiver;

    public static boolean needsReconnect = false;
    public static String tag = "";

    public static Map<String, String> configMap = null;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;

	/**
	 * The comparison is case-sensitive, unlike the ignore-case check in onCreate.
	 */
	public static final boolean isDefaultPackage(){
		return basePackage.equals(packageName);
	}
    @Override
    public void onCreate() {
        try{
        	// A failure here is only printed, and startup goes on.
        	System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        }catch(Exception e){
        	e.printStackTrace();
        }
        super.onCreate();
        // Records the start time in milliseconds straight after super.onCreate.
        LaunchTimer.startTime = System.currentTimeMillis();
        // Must be set before initPayConfig, which reads resources through appContext, and before
        // LibHelper.setContext.
        appContext = getApplicationContext();
        packageName = getPackageName();

        // Must run before initPayConfig, which copies the poll interval, channel code and
        // directory name that this step loads.
        readDiffConfig();
        WindowManager xWindowManager = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        screenHeight = xWindowManager.getDefaultDisplay()
                .getHeight();
        screenWidth = xWindowManager
                .getDefaultDisplay().getWidth();

        initPayConfig();
        LibHelper.setPackageName(ApplicationInit.packageName);
        LibHelper.setChannel(ConfigProvider.getInstance().getChannel());
        LibHelper.setContext(appContext);
        ToastUtil.init();
		LibEnvironment.init(appContext, 2);
        PayListenerManager.INSTANCE.register(1,new CommonListener());

        LogUtil.setLevel(31);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
      } catch (Exception e) {
    	  e.printStackTrace();
      }

        versionCode = Integer.toString(90);

        deviceId = SystemUtil.getDeviceId(appContext);

        // The first two entries are joined with an x, so a screen of 1080 by 1920 gives
        // "1080x1920".
        int[] screen = SystemUtil.getScreenSize();
        screenSize = new StringBuilder().append(screen[0]).append("x")
                .append(screen[1]).toString();
        
    	TaskExecutor.execute(new InitTask(ApplicationInit.this));

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = manager.getSubscriberId();
        // The receiver is registered only when three things hold: the subscriber ID is non-empty
        // and starts with the given prefix, and the package name matches basePackage ignoring
        // case. A null ID fails TextUtils.isEmpty.
        if (!TextUtils.isEmpty(imsi) && imsi.startsWith("46001") && getPackageName().compareToIgnoreCase(ApplicationInit.basePackage) == 0){
                // needsReconnect becomes true only if the device is on Wi-Fi at launch.
                if (DownloadUtils.isWifi()) {
                    needsReconnect = true;
                }
                try {
                    if (connectReceiver == null)
                        connectReceiver = new ConnectChangeBroadcastReceiver();

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(connectReceiver, filter);
                } catch (Exception ex) {
                    LogUtil.e(ex);
                }
            }

        // On the first onCreate both fields are still null, so unregister does nothing;
        // registerMediaButton then fills them in.
        unregisterMediaButton();
        registerMediaButton();

		DrawablePullerFactory.init(this);

        StartupManager.init(this);
    }

    // diffCfg.ini: a header line followed by key=value lines in a fixed order
    private void readDiffConfig() {
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(getAssets().open("diffCfg.ini")));
            // The first line is a header and is discarded.
            reader.readLine();
            String line = reader.readLine();
            // The value is the text after the first "=", so "dir=books" gives "books". A line
            // without "=" gives indexOf -1, so the whole line is used.
            String folderName = line.substring(line.indexOf("=") + 1);
            if (!TextUtils.isEmpty(folderName)) {
            	// For "books" this yields the external root plus "/books/", a nomedia path of
            	// "books/covers/.nomedia", and rootFolder "/books".
            	FileBrowser.rootDir = SystemUtil.getExternalRoot()
                        + "/" + folderName + "/";
                AppConfig.nomediaPath = folderName
                        + "/covers/.nomedia";
            	AppSetting.dirName = folderName;
            	AppConfig.rootFolder = "/" + folderName;
            }
            line = reader.readLine();
            String umengKey = line.substring(line.indexOf("=") + 1);
            if (!TextUtils.isEmpty(umengKey)) {
                AppConfig.umengKey = umengKey;
            }
            line = reader.readLine();
            String retry = line.substring(line.indexOf("=") + 1);
            if (!TextUtils.isEmpty(retry)) {
				// A value that is not a number throws NumberFormatException, which ends parsing at
				// this line.
				AppConfig.maxRetry = Integer.parseInt(retry);
			}
            line = reader.readLine();
            String interval = line.substring(line.indexOf("=") + 1);
            if (!TextUtils.isEmpty(interval)) {
				AppSetting.pollInterval = Long.parseLong(interval);
			}
            line = reader.readLine();
			String channel = line.substring(line.indexOf("=") + 1);
			if (!TextUtils.isEmpty(channel)) {
				// The channel is trimmed. An empty value resets it to "", unlike the other keys,
				// which keep their old value when empty.
				AppSetting.channelCode = channel.trim();
			} else {
				AppSetting.channelCode = "";
			}
            line = reader.readLine();
			String model = line.substring(line.indexOf("=") + 1);
			if (!TextUtils.isEmpty(model)) {
				ReaderConfig.readerMode = Integer.parseInt(model);
			}
        } catch (Exception ex) {
            // Any exception stops parsing, including a missing line, where readLine returns null.
            // Keys already read keep their new values and later keys keep their defaults.
            ex.printStackTrace();
        } finally {
            try {
                // The reader is closed whether or not parsing succeeded.
                if (reader != null)
                    reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initPayConfig() {
        // PayConfig gets a snapshot of these settings, so later changes to AppSetting do not reach
        // it unless this runs again.
        PayConfig.pollInterval = AppSetting.pollInterval;
        PayConfig.platformCode = "10";
        PayConfig.channelCode = AppSetting.channelCode;
        PayConfig.payAppId = AppSetting.payAppId;
        PayConfig.payKeySecret = AppSetting.payKeySecret;
        PayConfig.payChannel = AppSetting.payChannel;
        PayConfig.merchandiseName = appContext.getResources().getString(R.string.ipay_readicon_merchandisename);

        PayConfig.coinName = appContext.getResources().getString(R.string.ipay_readicon_coin_name);
        PayConfig.dirName = AppSetting.dirName;
    }

    public static ArrayList<Favorite> getFavoriteList() {
        return favoriteList;
    }

    public static void setFavoriteList(ArrayList<Favorite> favoriteList) {
        ApplicationInit.favoriteList = favoriteList;
    }

    public static Favorite getFavorite() {
        return currentFavorite;
    }

    public static void setFavorite(Favorite favorite) {
        ApplicationInit.currentFavorite = favorite;
    }

    /**
     * Callers get the array itself, so writing into it changes the shared palette.
     */
    public static int[] getColorPalette() {
        return colorPalette;
    }

    public static void setColorPalette(int[] colorPalette) {
        // Only the palette is replaced, so colorNames no longer matches unless the new array keeps
        // the same colors.
        ApplicationInit.colorPalette = colorPalette;
    }

    public static String[] getColorNames() {
        return colorNames;
    }

    public static Bitmap loadBitmap(int resId) {
		Bitmap result = null;
		try {
			final BitmapFactory.Options opts = new BitmapFactory.Options();

			// Uses default options and returns null if decoding fails or throws.
			result = BitmapFactory.decodeResource(
					ApplicationInit.appContext.getResources(), resId, opts);

		} catch (Exception ex) {
			LogUtil.e(ex);
		}

		return result;
	}

	public static void preloadPage(int index) {
		if (ApplicationInit.softCache == null) {
			ApplicationInit.softCache = new HashMap<String, SoftReference<TextPage>>();
		}
		// A preload is scheduled only while the cache holds four or fewer pages.
		if (ApplicationInit.softCache.size() <= 4)
			TaskExecutor.execute(new PreloadPageTask(index));
	}

	public static HashMap<String, SoftReference<TextPage>> getSoftCache() {
		if (ApplicationInit.softCache == null) {
			ApplicationInit.softCache = new HashMap<String, SoftReference<TextPage>>();
		}
		return ApplicationInit.softCache;
	}

	public static void clearSoftCache() {
		if (ApplicationInit.softCache != null) {
			ApplicationInit.softCache.clear();
			// Setting the field to null makes the next getSoftCache or preloadPage create a fresh
			// map.
			ApplicationInit.softCache = null;
		}
	}

	// Keeps the cache small by evicting a random entry once it grows past five
	public static void cachePage(String key, TextPage page) {
		// Expects softCache to exist already, as created by getSoftCache or preloadPage. Removing
		// the key first keeps a re-cached page from counting twice.
		softCache.remove(key);
		if (softCache.size() > 5) {
			ArrayList<String> keyList = new ArrayList<String>(
					softCache.keySet());
			// The index falls in 0 to size-1. With six entries one random entry is dropped,
			// leaving five, and the put below brings the count back to six, so the cache never
			// exceeds six.
			int index = (int) Math.floor(Math.random() * keyList.size());
			softCache.remove(keyList.get(index));
		}

		// The page itself can still be reclaimed later, even though its key stays in the map.
		SoftReference<TextPage> value = new SoftReference<TextPage>(page);
		softCache.put(key, value);
	}

	public void registerMediaButton() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The receiver is named by component, so the audio system routes media-button events to
		// MediaButtonReceive.
		mediaButtonReceiver = new ComponentName(getPackageName(),
				MediaButtonReceive.class.getName());
		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
	}

	public void unregisterMediaButton() {
		// Does nothing until registerMediaButton has set both fields.
		if (audioManager != null && mediaButtonReceiver != null)
			audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
	}

	/** How long and how much the user has read since the app started. */
	public static com.tormelin.common.ReadingTimer getReadingStats() {
		return readingStats;
	}

	/**
	 * The screens of books the reader had open, by book key; the reader takes an entry out when it
	 * reopens the book.
	 */
	public static HashMap<String, SoftReference<ReadingCache>> getReadingCaches() {
		// Created on the first call, after which every caller shares the same map.
		if (readingCaches == null) {
			readingCaches = new HashMap<String, SoftReference<ReadingCache>>();
		}
		return readingCaches;
	}

	/** Keeps the record of where a book was left in memory, by the key it is stored under. */
	public static void cacheReadRecord(String key, ReadRecord record) {
		// A later call with the same key replaces the earlier record.
		readRecords.put(key, record);
	}
}
