package com.tormelin.bookread.text;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.ApplicationInit;
import com.tormelin.FeatureConfig;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.util.DensityUtils;
import com.tormelin.util.TextConverter;
import java.io.IOException;

// TextViewerActivity — manages reading views, navigation panels, search, and customization

public class TextViewerActivity extends ViewerActivity {
	public static final int DEFAULT_SPACING = 10;
	public static final short DEFAULT_LINE_SPACING = 15;
	public static final int MSG_PAGE_LOADED = 100009;
	public static final int REQUEST_READ_PAGE = 123322;
	public static final int NO_RESULT = -2;
	public static final int CANCELED = -3;
	public static Bundle savedBundle = null;

	com.tormelin.playback.ListenEngine listenEngine;
	public boolean autoScroll;
	public long lastKeyTime;
	com.tormelin.changdulib.reader.BookDataSource bookDataSource = null;
	TextDraw textDraw = null;
	private int pageOffset = 0;
	long currentLocation = 0L;
	volatile boolean autoPlaying = false;
	SeekBar brightnessSeekBar = null;
	private View contentPanel = null;
	TextView percentText = null;
	View bottomBar = null;
	View hintPanel = null;
	private View bottomPanel = null;
	View maskView = null;
	private Button searchButton = null;
	EditText editText = null;
	private float progressPercent = 0.0F;
	private Animation showAnim = null;
	private Animation hideAnim = null;
	private Animation endAnimation = null;
	private Animation hideLeftAnim = null;
	private Animation showRightAnim = null;
	private Animation hideRightAnim = null;
	private FrameLayout mainLayout;
	com.tormelin.common.BrightnessHelper brightnessHelper;
	PopupWindow popupWindow;
	StatePanelView statePanel;
	private View jumpHintHead = null;
	private View bottomJumpPanel = null;
	boolean firstResume = true;
	boolean pendingMessage = false;
	private TextView jumpTextView;
	private TextView labelTextView;
	TextView tipTextView;
	private LinearLayout.LayoutParams layoutParams = null;
	com.tormelin.playback.AutoPager autoPager = null;
	public int jumpMode = 0;
	public int autoPlaybookMode;
	public TextView[] pageTurnButtons = new TextView[4];
	private JumpHelper jumpHelper;
	Boolean isListening2 = false;
	private Button button;
	private Button nextButton;
	private View bottomBar3;
	private com.tormelin.common.BottomBarController bottomBar2;
	View endRecommendLayout = null;
	public boolean isListening = false;
	boolean isAutoPlaying = false;
	private TextConverter textConverter = new TextConverter();
	com.tormelin.common.BottomMenuHelper bottomMenuHelper;
	com.tormelin.common.AutoScrollController autoScrollController;
	boolean firstDownloadCheck = true;

	BookInfo bookInfo;

	NavigationBar navigationBar;

	Handler uiHandler;
	Handler hideHandler;

	// SeekBar 监听器
	private SeekBar.OnSeekBarChangeListener seekListener;

	// 目录按钮的监听器
	private View.OnClickListener contentListener;
	// 下载按钮的监听器
	private View.OnClickListener downloadListener;
	// 书签按钮的监听器
	private View.OnClickListener bookmarkListener;
	// 标题栏的监听器
	View.OnClickListener bottomPanelListener;
	// 搜索面板的监听器
	private View.OnClickListener searchListener;
	// 顶部返回按钮的监听器
	private View.OnClickListener backListener;


	// 界面的初始化--------------------------------------------------------------------------------------------------
	private void initViews2() {
		brightnessSeekBar = (SeekBar) bottomBar.findViewById(com.jiasoft.novelking.R.id.seek);
		bottomBar.findViewById(com.jiasoft.novelking.R.id.panel_jump).setVisibility(View.VISIBLE);
		contentPanel = bottomBar.findViewById(com.jiasoft.novelking.R.id.jump_panel);
		percentText = (TextView) bottomBar.findViewById(com.jiasoft.novelking.R.id.tv_percent_text);
		bottomBar.setOnTouchListener(new BottomBarTouchListener(this));
		bottomBar.findViewById(com.jiasoft.novelking.R.id.panel_jump).setOnTouchListener(new JumpPanelTouchListener(this));
		contentPanel.setOnTouchListener(new JumpContentTouchListener(this));
		percentText.setText((progressPercent) + "%");
		percentText.setOnClickListener(new PercentTextClickListener(this));
		// The seek bar counts tenths of a percent, so a progress of 12.5 sets the bar to 125.
		brightnessSeekBar.setProgress(Math.round(progressPercent * 10));
		brightnessSeekBar.setOnSeekBarChangeListener(seekListener);
		com.tormelin.common.view.SeekBarHelper.bind(brightnessSeekBar, seekListener);
		maskView = findViewById(com.jiasoft.novelking.R.id.search_panel);
		searchButton = (Button) findViewById(com.jiasoft.novelking.R.id.search_start_button);
		searchButton.setOnClickListener(searchListener);
		editText = (EditText) findViewById(com.jiasoft.novelking.R.id.keyword_text);
		if (FeatureConfig.getInstance().isInputLimitEnabled()) {
			editText.addTextChangedListener(new com.tormelin.common.view.LengthLimitWatcher(editText, 100));
		}
		editText.setOnFocusChangeListener(new KeywordFocusListener(this));

		findViewById(com.jiasoft.novelking.R.id.top_title_back).setOnClickListener(backListener);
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
		ReadState readState = textDraw.getReadState();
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
		if (getWaiting().isShowing()) {
			if (pendingMessage) {
				readerHandler.sendEmptyMessage(100004);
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
					if ((bottomBar.getVisibility() != View.VISIBLE) && (bottomPanel.getVisibility() != View.VISIBLE)) {
						if (isReadingViewShown()) {
							hideSearchPanel();
						} else if (bottomBar3.getVisibility() == View.VISIBLE) {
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
		} else if (((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) || (textDraw == null) || !textDraw.isSelectMode()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// When volume paging is turned off, false is returned so the key changes the
				// volume instead.
				if (!com.tormelin.setting.ReadSettings.getInstance().isVolumeKeyPaging()) {
					return false;
				}
				if (textDraw != null && textDraw.isSelectMode() || !isListening2 || isWaiting() || autoPagingActive || (autoPager != null && autoPager.isActive())) {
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
							if (settingContent.getPageTurnMode() == 0) {
								textDraw.pageUp();
							} else if (!textDraw.isScrollAtTop()) {
								textDraw.scrollUp();
							}
						}
					} catch (IOException e) {
						com.tormelin.changdulib.util.Logger.error(e);
					}
					return result;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (!com.tormelin.setting.ReadSettings.getInstance().isVolumeKeyPaging()) {
					return false;
				}
				if (textDraw != null && textDraw.isSelectMode() || !isListening2 || isWaiting() || autoPagingActive || (autoPager != null && autoPager.isActive())) {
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
							if (settingContent.getPageTurnMode() == 0) {
								textDraw.pageDown();
							} else if (!textDraw.isScrollAtBottom()) {
								textDraw.scrollDown(false);
							}
						}
					} catch (Exception e) {
						com.tormelin.changdulib.util.Logger.error(e);
					}
					return result;
				}
			}
			// 右键
			if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && bottomBar.getVisibility() != View.VISIBLE) {
				// The read state is reset before a D-pad page turn.
				textDraw.getReadState().reset();
				if (settingContent.getPageTurnMode() == 0) {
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
					if (settingContent.getPageTurnMode() == 0) {
						textDraw.pageUp();
					} else {
						textDraw.scrollUp();
					}
				} catch (IOException e) {
					com.tormelin.changdulib.util.Logger.error(e);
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
						} else if (bottomBar3.getVisibility() == View.VISIBLE) {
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
			textDraw.redraw();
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
			com.tormelin.zone.ndaction.NdActionParser.Entity action = com.tormelin.zone.ndaction.NdActionParser.Entity.parse(ndAddress);
			// When the action does not parse, the raw string is split as a query string instead.
			String _ndAddress = action != null ? action.getParameters() : ndAddress;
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
			bookId = currentBookId;
		}
		if (!TextUtils.isEmpty(bookId)) {
			SharedPreferences statisticsBook = getSharedPreferences("new_online_book_statu", MODE_PRIVATE);
			// The flag is read once and then reset to false, so a book counts as a first download
			// on only one call; calling this twice in a row returns false the second time.
			firstDownload = statisticsBook.getBoolean(bookId, false);
			if (statisticsBook.contains(bookId)) {
				SharedPreferences.Editor editor = ApplicationInit.baseContext.getSharedPreferences("new_online_book_statu", MODE_PRIVATE).edit();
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
		if (textDraw != null && !textDraw.isPageLoading() && !textDraw.isPageTurning() && !textDraw.isTouchBlocked()) {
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
		return textDraw == null || textDraw.isPageLoading() ? false : textDraw.onTrackballEvent(event);
	}

	private void checkPurchaseState() {
		resolveBookIdFromUrl();
		// With no cached purchase record for the book, the check runs behind the waiting dialog;
		// otherwise the chapter opens directly.
		if (com.tormelin.payment.PurchaseCache.get(currentBookId) == null) {
			showWaiting(new PurchaseCheckRunnable(this));
		} else {
			openRoChapter();
		}
	}
	
	// ----------------------------------------------
	final void showMenuPanel() {
		if (brightnessSeekBar != null) {
			try {
				// Position over book length gives a percentage; at position 250 of a 1000-long
				// book this is 25.0, and the seek bar gets 250 because it counts tenths of a
				// percent.
				progressPercent = ((float) textDraw.getCurrentPosition() / bookDataSource.getLength()) * 100;
				brightnessSeekBar.setProgress(Math.round(progressPercent * 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The progress above is refreshed even when the menu then refuses to open.
		if (isAutoPlaying || (textDraw != null && !textDraw.canShowMenu()) || hideHandler.hasMessages(0)) {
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
		if (buttonRight != null && !TextUtils.isEmpty(currentBookId)) {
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

		findViewById(com.jiasoft.novelking.R.id.txt_content).setOnClickListener(contentListener);
		findViewById(com.jiasoft.novelking.R.id.txt_bookmark).setOnClickListener(bookmarkListener);
		if (TextUtils.isEmpty(getNdActionUrl()))
			findViewById(com.jiasoft.novelking.R.id.txt_download).setVisibility(View.GONE);
		else
			findViewById(com.jiasoft.novelking.R.id.txt_download).setVisibility(View.VISIBLE);
		// Net text books always show download, whatever the action URL check above decided.
		if (isNetTextBook())
			findViewById(com.jiasoft.novelking.R.id.txt_download).setVisibility(View.VISIBLE);
		findViewById(com.jiasoft.novelking.R.id.txt_download).setOnClickListener(downloadListener);
		bottomPanel.setOnClickListener(bottomPanelListener);
		String title = statePanel.getTitle();
		if (com.tormelin.GlobalFlags.convertText && textConverter != null) {
			title = textConverter.convert(title);
		}
		((TextView) bottomPanel.findViewById(com.jiasoft.novelking.R.id.name_label)).setText(title);
		findViewById(com.jiasoft.novelking.R.id.top_back).setOnClickListener(new TopBackClickListener(this));

		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.startAnimation(showAnim);
		if (hasChapterRecord()) {
			markBookmarked();
		} else {
			unmarkBookmarked();
		}

		textDraw.setMenuShow(true);
		if (bottomBar2 != null) {
			bottomBar2.refresh(this.settingContent.getDisplayMode());
		}

		// 检测一下是否显示新手引导
		if (isBottomWizardShown()) {
			com.tormelin.common.guide.GuideHelper.show(this, com.tormelin.common.guide.GuideHelper.GuideType.menu_first, 0);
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
		if (buttonRight != null && !TextUtils.isEmpty(currentBookId)) {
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

		if (this.bottomBar2 != null) {
			boolean isRoOnline = (!((findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener) != null) && (findViewById(com.jiasoft.novelking.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE)));
			this.bottomBar2.onMenuHidden(isRoOnline, this.settingContent.getDisplayMode(), isRealHide);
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
		clearSearchState();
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
				switch (settingContent.getPageTurnMode()) {
				case 0:
					// Saves the current location and offset for the active turn mode before
					// jumping; other modes keep the old values.
					currentLocation = textDraw.getCoverLocation();
					pageOffset = textDraw.getCoverOffset();
					break;
				case 1:
					currentLocation = textDraw.getScrollLocation();
					pageOffset = textDraw.getScrollOffset();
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
				brightnessSeekBar.setProgress(Math.round(progressPercent * 10));
				percentText.setText((progressPercent) + "%");
				nextButton.setEnabled(textDraw.getReadState().hasNextChapter());
				nextButton.setSelected(!textDraw.getReadState().hasNextChapter());
			} catch (Exception e) {
				com.tormelin.changdulib.util.Logger.error(e);
			}
			hideMenu();
		}
	}
}
