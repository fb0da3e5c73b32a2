package com.tormelin.bookread.text;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.jiasoft.novelking.R;
import com.umeng.analytics.MobclickAgent;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity {

	public static final int MSG_REFRESH_PAGE = 100010;

	public static final int MSG_SCROLL_END = 100014;
	public static final String BUTTON_ID_KEY = "ButtonId";

	public static final int PAGE_MODE_SCROLL = 2;

	public static final int REQUEST_CODE_PRIMARY = 1238;

	public static final String ACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

	public static final int REQUEST_CODE_SECONDARY = 1240;

	public static final int CANCELED = -3;

	public static final int DEFAULT_TEXT_SIZE_INDEX = 12;

	public static boolean sAllowSwipe = true;

	public ReadPhoneReceiver phoneReceiver;

	com.tormelin.changdulib.reader.BookFileReader bookDataSource = null;

	com.tormelin.changdulib.reader.BookFileReader chapterTask = null;

	PopupWindow bottomPopup;

	PopupWindow popupMenu;

	private com.tormelin.common.widget.dialog.ReadDialog dialog2;

	com.tormelin.common.widget.dialog.ReadDialog loadingDialog;

	com.tormelin.common.MenuHelper bottomMenuHelper;

	boolean schemeChanged;

	public boolean autoScroll;

	public static Bundle autoScrollState = null;

	StateBannerView stateBanner;

	StatePanelView statePanel;

	private com.tormelin.common.ReadBottomBar bottomBar2;

	com.tormelin.bookread.text.textpanel.ReadLocationStore panelHolder;

	public ButtonBroadcastReceiver buttonReceiver;

	com.tormelin.common.data.DataPullTask dataRequester;

	com.tormelin.common.BrightnessHelper brightnessHelper;

	com.tormelin.common.AutoScrollController autoScrollController;

	private ChapterLoader chapterLoader;

	private View bottomBar3;

	SeekBar brightnessSeekBar2;

	private Timer autoScrollTimer;

	TextDraw textDraw = null;

	private RelativeLayout contentLayout = null;

	private int pageOffset = 0;

	long readPosition = 0L;

	volatile boolean autoPlaying = false;

	EditText searchInput = null;

	Dialog dialog = null;

	private View bottomPanel = null;

	View bottomBar = null;

	private View contentPanel = null;

	EditText editText = null;

	boolean firstResume = true;

	com.tormelin.changdulib.reader.ChapterCatalog chapterInfo = null;

	String currentUrl = null;

	boolean contentsNavigated = false;

	private long bitmapOpCount = 0L;

	private boolean skipNextLoad = false;

	boolean isListenScreen = false;

	com.tormelin.listen.ListenController autoPager = null;

	int screenWidth = -1;

	int screenHeight2 = -1;

	private boolean isInitDone = false;

	HashSet<Integer> visitedChapters = new HashSet<>();

	private View[] toolViews = new View[3];

	boolean needsRedraw = true;

	Handler pageHandler;

	Handler mainHandler;

	View.OnClickListener clickListener;

	int lastTouchX;

	int lastTouchY;

	public Handler messageHandler;

	private Handler initFinishHandler;

	Handler toolControlHandler;

	Handler exitHandler;

	private Drawable[] topDrawables;

	private Drawable[] bottomDrawables;

	private Drawable[] centerDrawables;

	class BooleanFlag {
		public boolean value;

		BooleanFlag(boolean value) {
			this.value = value;
		}
	}

	/**
	 * Shows the setting panel and freezes the current read location so onResume can restore it if
	 * the settings change the layout.
	 */
	final void showSettingPanel() {
		if (bottomBar3 != null) {

			findViewById(R.id.panel_setting).setVisibility(View.VISIBLE);
			bottomBar3.setVisibility(View.VISIBLE);

			if (brightnessHelper != null) {
				brightnessSeekBar2.setProgress(brightnessHelper.getProgress());
			}

			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.show_anim);
			anim.setDuration(300L);
			bottomBar3.startAnimation(anim);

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
						readPosition = textDraw.getPagePosition();
						pageOffset = textDraw.getPageLineOffset();
						break;
					case 1:
						readPosition = textDraw.getScrollPosition();
						pageOffset = textDraw.getScrollLineOffset();
						break;
					}
					scrollOffset = (int) textDraw.getContentOffset();
					autoPlaying = false;
					if (!isInitDone)
						saveReadProgress();
				}
			}
		}
	}

	/**
	 * 隐藏工具栏
	 */
	final void hideSettingPanel() {

		if (bottomBar3 != null && bottomBar3.getVisibility() == View.VISIBLE) {
			findViewById(R.id.panel_setting).setVisibility(View.GONE);
			bottomBar3.setVisibility(View.GONE);

			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.hide_anim);
			anim.setDuration(200L);
			bottomBar3.startAnimation(anim);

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

	private EarphoneChangeBroadcastReceiver earphoneReceiver;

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
			applyReadSettings2();
		}
	}

	/**
	 * In scroll mode with the software-layer setting on, a hardware-accelerated view is switched
	 * to a software layer.
	 */
	private void applyReadSettings2() {
		if (textDraw != null
				&& com.tormelin.setting.ReadSettings.getInstance().getPageMode() == 1) {
			if (com.tormelin.setting.ReadSettings.getInstance().isSoftwareLayer()) {
				if (com.tormelin.util.DensityUtils.isHardwareAccelerated(textDraw))
					// 1: software layer
					com.tormelin.util.DensityUtils.setLayerType(textDraw, 1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (chapterLoader != null)
			chapterLoader.resume();

		try {
			initViews2();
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
			if (bottomBar3 != null && bottomBar3.getVisibility() == View.VISIBLE) {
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
					LogUtil.info("settingchange:open");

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
					textDraw.jumpTo(readPosition, pageOffset, scrollOffset);

					textDraw.relayout();
					textDraw.refreshPages();

				} catch (FileNotFoundException e) {
					LogUtil.error(e);
				} catch (UnsupportedEncodingException e) {
					LogUtil.error(e);
				} catch (Exception e) {
					LogUtil.error(e);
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
				readerHandler.sendEmptyMessage(1);
			} else {
				// 是否被修改
				if (bitmapOpCount != 0
						&& bitmapOpCount != com.tormelin.changdulib.util.BitmapCounter
								.getInstance().getOperationCount()) {
					LogUtil.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :"
							+ bitmapOpCount);

					bitmapOpCount = com.tormelin.changdulib.util.BitmapCounter
							.getInstance().getOperationCount();

					// A pending skip consumes this one rebuild and clears itself.
					if (skipNextLoad) {
						skipNextLoad = false;
					} else {
						try {
							textDraw.resetBitmaps();
							refreshTextView2();
						} catch (Exception e) {
							LogUtil.error(e);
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
				textDraw.hideSelectionMenu();
			}
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
			if (dialog != null && dialog.isShowing()) {
				com.tormelin.util.DensityUtils.hideSoftInput(searchInput);
				dialog.dismiss();
			}
			if (bottomPanel != null && bottomPanel.getVisibility() == View.VISIBLE) {
				bottomPanel.setVisibility(View.GONE);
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
		if (textDraw != null && !textDraw.isPrepared()) {
			readerHandler.sendEmptyMessage(4);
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
			if (settingContent.fullScreenEnabled) {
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

	private BroadcastReceiver screenReceiver;

	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only screen-off stops auto scrolling; other registered actions are ignored.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				stopAutoScroll();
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
			LogUtil.warn(e);
		}
	}

	/**
	 * With an online loader the location is saved by a background task, otherwise directly;
	 * nothing is saved without a holder.
	 */
	public void saveReadLocation(com.tormelin.bookread.text.readfile.ReadLocation location) {
		if (panelHolder != null) {
			if (onlineLoader != null) {
				new SaveLocationTask(this, location).execute();
			} else {
				panelHolder.save(location);
			}
		}
	}

	public void sendRefreshMessage() {
		if (toolControlHandler != null) {
			Message message = new Message();
			message.what = 15;
			toolControlHandler.sendMessage(message);
		}
	}

	public void sendReloadMessage() {
		Message message = new Message();
		message.what = 100017;
		toolControlHandler.sendMessage(message);
	}

	 private final void stopAutoScroll() {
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
		ReaderSession.getInstance().attach(this, screenWidth, screenHeight2);
	}

	@Override
	protected void onPause() {
		com.tormelin.PageStatistics.onPageLeave(this);
		MobclickAgent.onPause(this);

		if (chapterLoader != null)
			chapterLoader.pause();
		if (readerHandler != null)
			readerHandler.sendEmptyMessage(100004);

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
						readPosition = 0L;
						scrollOffset = 0;
						pageOffset = 0;
					}else{
						readPosition = textDraw.getPagePosition();
						scrollOffset = (int) textDraw.getContentOffset();
						pageOffset = textDraw.getPageLineOffset();
					}					
					break;
				case 1:
					readPosition = textDraw.getScrollPosition();
					pageOffset = textDraw.getScrollLineOffset();
					scrollOffset = (int) textDraw.getContentOffset();
					break;
				}
				autoPlaying = false;
				if (!isInitDone)
					saveReadProgress();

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
		ApplicationInit.readerRunning = false;
		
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

		ApplicationInit.setFavoriteBook((com.tormelin.favorite.model.FavoriteBook) null);

		com.tormelin.common.ServiceConnector.getInstance().unbind(
				this.getApplicationContext(), SmartSplitChapter.class);

		if (readerHandler != null)
			readerHandler.removeMessages(100003);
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
				} else if (!TextUtils.isEmpty(bookKey)) {
					recordKey = com.tormelin.bookshelf.BookKeyUtil.toKey(bookKey);
				} else {
					recordKey = com.tormelin.bookshelf.BookKeyUtil.toKey(bookPath);
				}

				com.tormelin.bookread.text.record.ReadRecordStore.save(recordKey, bri);
				ApplicationInit.cacheReadRecord(recordKey, bri);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (textDraw != null) {
				textDraw.stopDrawing();
				textDraw.releaseResources();
				textDraw = null;
			}

			currentUrl = null;

			statePanel = null;
			chapterInfo = null;
		} else {
			if (textDraw != null) {
				textDraw.stopDrawing();
				textDraw.releaseResources();
				textDraw = null;
			}

			currentUrl = null;

			if (contentLayout != null) {
				contentLayout.setBackgroundDrawable(null);
			}

			statePanel = null;
			chapterInfo = null;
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
		if (bottomBar2 != null)
			bottomBar2.release();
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
		
		if (pageView != null) {
			pageView.releaseResource();
			pageView.releaseHolderCache();
			pageView.destroy();
			pageView = null;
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

		if (onlineLoader != null) {
			onlineLoader.cancel();
			onlineLoader = null;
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
			textDraw.prepareTransition();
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
}
