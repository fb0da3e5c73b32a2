package com.tormelin.bookread.text;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.SeekBarHelper;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.DensityUtils;
import com.jiasoft.novelking.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class TextViewerActivity extends ViewerActivity {

	public static final int ERROR_CODE_NOT_FOUND = -12;
	public static final int MSG_CHAPTER_LOAD = 100006;

	public static final int LISTEN_REQUEST_CODE = 100007;

	public static final int MSG_BATTERY_UPDATE = 100008;

	public static final int MSG_PAGE_LOADED = 100009;

	public static final int MSG_REFRESH_PAGE = 100010;

	public static final int STATE_LOADING = 9;

	public static final int DEFAULT_SPACING = 10;

	public static final short DEFAULT_LINE_SPACING = 15;

	public static final int MSG_ID_1237 = 1237;
	public static final int MSG_ID_1238 = 1238;
	public static final int MSG_ID_1240 = 1240;

	public static final int CODE_112 = 112;
	public static final int NO_INDEX = -1;
	public static final int NO_RESULT = -2;
	public static final int CANCELED = -3;
	public static final int ERROR_CODE_TIMEOUT = -8;
	public static final int VIEW_TYPE_FOOTER = 9;
	public static final int DEFAULT_TEXT_SIZE_INDEX = 12;

	private static String timerPrefsName = "web_book_timer";

	private com.tormelin.common.widget.dialog.CustomDialog dialog2;

	TextDraw textDraw = null;

	private int tickCount;

	private boolean ticking;

	private boolean statusFlag;

	private int statusValue;

	View maskView = null;
	// 是否在听屏界面
	boolean isListenScreen = false;
	com.tormelin.voice.ReadController autoPager = null;
	View endRecommendLayout = null;

	public TextView[] pageTurnButtons = new TextView[4];
	private View[] dividerLines = new View[3];
	// 面板Holder
	com.tormelin.bookread.text.textpanel.PanelHolder panelHolder;
	com.tormelin.common.BrightnessHelper brightnessHelper;
	private View bottomBar3;

	private Button moreSettingButton;
	private Button fontButton;
	private Button downloadButton;

	private ImageView lightMinIcon;
	private ImageView lightMaxIcon;

	private TextView fontMinText;
	private TextView fontAddView;
	TextView jumpTextView;
	// 亮度
	SeekBar brightnessSeekBar2;
	boolean fastScroll;

	com.tormelin.common.TopMenuHelper bottomMenuHelper;

	private DragGridView bottomGrid;

	boolean hasBookmarkPush;

	com.tormelin.common.data.DataPullTask dataRequester;

	HorizontalScrollView horizontalScrollView;

	private int schemeCount;

	private File[] schemeFiles;

	private com.tormelin.setting.ColorScheme[] schemeSettings;

	private com.tormelin.setting.ColorScheme[] dayColorSchemes;

	private com.tormelin.setting.ColorScheme[] nightColorSchemes;

	private Drawable[] topDrawables;

	private Drawable[] bottomDrawables;

	private Drawable[] centerDrawables;

	private TextViewerActivity.ColorSchemeAdapter schemeAdapter;

	boolean isDayMode;

	private com.tormelin.setting.ColorScheme[] loadedSchemes;

	GridView gridView;

	private com.tormelin.setting.ColorScheme[] defaultSchemes;

	boolean schemeChanged;

	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				onScreenOff();
			}
		}
	}

	class BooleanHolder {
		public boolean enabled;

		BooleanHolder(boolean enabled) {
			this.enabled = enabled;
		}
	}

	private View.OnClickListener onFontClick;

	private View.OnClickListener onLightClick;

	private View.OnClickListener onSettingClick;

	private SeekBar.OnSeekBarChangeListener onLightSeekChange;

	private View.OnClickListener onSearchClick;

	private View.OnClickListener onShortcutClick;

	private View.OnClickListener onUpdateClick;

	private View.OnClickListener onErrorReportClick;

	private View.OnClickListener onTurnModeClick;

	private void openBookDetail(boolean isFromRead) throws Throwable {

		// Calls from the reader reset the item count and flag the detail page with isFromRead.
		if (isFromRead) {
			updateItemCount("");
		}
		com.tormelin.AnalyticsHelper.onEvent(this, "20030", "\u6587\u672c\u9605\u8bfb_\u5165\u7c4d\u8be6\u60c5\u5165\u53e3"); // 数据收集：文本阅读_入籍详情入口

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
			AbstractActivityGroup.ActivityStarter.start(this, DensityUtils.toActionUrl(url), extras, 537001984);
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
				AbstractActivityGroup.ActivityStarter.start(this, DensityUtils.toActionUrl(url), extras, 537001984);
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

	Handler exitHandler;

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
				textDraw.locate(pagePos, 0, 0);
				refreshTextView2();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void releaseResources() {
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
		return !TextUtils.isEmpty(bookUrl);
	}

	public boolean isArchiveFile() {
		return hasFileExtension(".epub") || hasFileExtension(".chm")
				|| hasFileExtension(".rar") || hasFileExtension(".zip");
	}

	public boolean isNetTextBook() {
		// A book counts as online text only with a non-empty bookId and an online source.
		if (com.tormelin.changdulib.util.StringUtils.isEmpty(bookId))
			return false;

		return this.hasOnlineSource();
	}

	private com.tormelin.setting.ColorScheme[] listSchemeFiles() {
		com.tormelin.changdulib.util.storage.StoragePathResult file = com.tormelin.changdulib.util.storage.StorageResolver.resolve("/SettingScheme/", 0L);
		String schemPath;
		if (file.isPrimary()) {
			schemPath = file.getPrimaryPath();
		} else {
			schemPath = file.getFallbackPath();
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
			return com.tormelin.common.DrawableLoader.load(path.replaceAll(".jpg", "")
					+ "s1.jpg");
		}
	}

	final boolean isLastSchemeIndex(int index) {
		// With one scheme, index 1 (one past the end) counts as the custom slot; with more schemes
		// the custom slot is the last index, schemeCount - 1.
		return schemeCount == 1 && index == schemeCount || schemeCount > 1
				&& index == schemeCount - 1;
	}

	private void onSchemeClick(boolean loaded, int index) {
		if (isLastSchemeIndex(index)) {
			// 点击的是自定义样式
			com.tormelin.setting.ColorScheme scheme = com.tormelin.setting.ColorSchemeLoader
					.fromPath(DensityUtils.customSchemePath());
			if (scheme != null) {
				com.tormelin.setting.ColorScheme.apply(scheme);
			} else {
				String temp = DensityUtils.customSchemePath();
				int[] color = null;
				PointF[] imagePosition = null;
				float[] imageSize = null;
				if (!com.tormelin.setting.ReadSettings.getInstance().isNightMode()) { // 日间模式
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

		bottomBar3 = findViewById(R.id.settingPanel);

		gridView = (GridView) findViewById(R.id.scheme);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.container_view_edit_cover);
		// The scheme grid is laid out before the buttons are looked up; layoutSchemeGrid also
		// builds the bottom grid.
		layoutSchemeGrid();

		moreSettingButton = (Button) findViewById(R.id.more_setting);
		moreSettingButton.setOnClickListener(onSettingClick);
		findViewById(R.id.ll_more_setting).setOnClickListener(onSettingClick);
		lightMinIcon = (ImageView) findViewById(R.id.lightness_num_min);
		lightMaxIcon = (ImageView) findViewById(R.id.lightness_num_max);
		fontMinText = (TextView) findViewById(R.id.font_num_min);
		fontAddView = (TextView) findViewById(R.id.font_num_max);
		jumpTextView = (TextView) bottomBar3.findViewById(R.id.progress);
		jumpTextView.setText(com.tormelin.setting.ReadSettings.getInstance()
				.getDisplayProgress() + "");

		pageTurnButtons[0] = (TextView) findViewById(R.id.turn_page_sim_tv);
		pageTurnButtons[1] = (TextView) findViewById(R.id.turn_page_sli_tv);
		pageTurnButtons[2] = (TextView) findViewById(R.id.turn_page_ud_tv);
		pageTurnButtons[3] = (TextView) findViewById(R.id.turn_page_no_tv);

		dividerLines[0] = findViewById(R.id.line1);
		dividerLines[1] = findViewById(R.id.line2);
		dividerLines[2] = findViewById(R.id.line3);
		pageTurnButtons[0].setOnClickListener(onTurnModeClick);
		pageTurnButtons[1].setOnClickListener(onTurnModeClick);
		pageTurnButtons[2].setOnClickListener(onTurnModeClick);
		pageTurnButtons[3].setOnClickListener(onTurnModeClick);
		// The stored page-turn mode indexes the four buttons, so it must lie in 0..3; performClick
		// runs the same listener as a user tap to mark the current mode.
		pageTurnButtons[com.tormelin.setting.ReadSettings.getInstance()
				.getPageTurnMode()].performClick();

		lightMinIcon.setOnClickListener(onLightClick);
		lightMaxIcon.setOnClickListener(onLightClick);
		fontMinText.setOnClickListener(onFontClick);
		fontAddView.setOnClickListener(onFontClick);

		fontButton = (Button) findViewById(R.id.btn_font);
		fontButton.setOnClickListener(onSettingClick);
		downloadButton = (Button) findViewById(R.id.btn_lighting);
		downloadButton.setOnClickListener(onSettingClick);

		brightnessSeekBar2 = (SeekBar) findViewById(R.id.light_seekBar);
		brightnessSeekBar2.setOnSeekBarChangeListener(onLightSeekChange);
		SeekBarHelper.attach(brightnessSeekBar2, onLightSeekChange);

		// The seek bar only shows the saved brightness when a BrightnessHelper exists; otherwise
		// it keeps its layout default.
		if (brightnessHelper != null)
			brightnessSeekBar2.setProgress(brightnessHelper.getBrightness());
		updateLightButton(fastScroll);

		initTopMenu();
		applyTheme();
	}

	public void enterNightMode() {
		// 避免连续点击
		if (DensityUtils.checkClickInterval(
				65809, 1000)) {
			// 开始听屏
			if (autoPager != null && autoPager.getState() == 1
					&& isWaiting()) {
				return;
			}
			com.tormelin.AnalyticsHelper.onEvent(this, "20011", "\u6587\u672c\u9605\u8bfb_\u6717\u8bfb"); //文本阅读_朗读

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
			if (!com.tormelin.voice.VoicePlugin.isInstalled()
					&& packageName.compareToIgnoreCase("com.jiasoft.swreader") == 0
					&& Build.VERSION.SDK_INT < 21) {

				try {
					com.tormelin.voice.VoicePlugin.prepare();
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

	private void updateLightButton(boolean bColor) {
		// Both the seek bar and the helper must exist, otherwise neither the button background nor
		// the custom-brightness flag is changed.
		if (brightnessSeekBar2 != null && brightnessHelper != null) {
			if (bColor) {
				downloadButton.setBackgroundDrawable(com.tormelin.common.ThemeResources.getDrawable("text_more_setting_btn_nor",
						settingContent.isDayMode()));
			} else {
				downloadButton.setBackgroundDrawable(com.tormelin.common.ThemeResources.getDrawable("text_setting_system_btn_nor_new",
						settingContent.isDayMode()));
			}
			brightnessHelper.setCustom(bColor);
		}
	}

	private void setLightSeekEnabled(boolean enable) {
		if (brightnessSeekBar2 != null) {
			brightnessSeekBar2.setEnabled(enable);
			SeekBarHelper.refresh(brightnessSeekBar2);
		}
	}

	/**
	 * 初始化上面的菜单
	 */
	private void initTopMenu() {
		// Local books and EPUB files get only search and shortcut; the update and error-report
		// items exist only for online books.
		if (TextUtils.isEmpty(bookId) || hasFileExtension(".epub")) {
			// 搜索、快捷方式
			bottomMenuHelper = new com.tormelin.common.TopMenuHelper(
					this,
					new int[] { R.string.menu_search_text, R.string.menu_short_cut},
					new String[] { "text_top_search_selector",
							"text_top_createcut_selector" },
					new View.OnClickListener[] { onSearchClick, onShortcutClick });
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
					new View.OnClickListener[] { onSearchClick, onShortcutClick,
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

		bottomGrid = (DragGridView) findViewById(R.id.dragGridView);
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
}
