package com.tormelin.bookread.text;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.tormelin.AppConfig;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndb.login.LoginHelper;
import com.tormelin.bookread.text.textpanel.ChapterState;
import com.tormelin.bookread.text.textpanel.PageTurnRequest;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.ShelfManager;
import com.tormelin.changdulib.text.ChapterTextSource;
import com.tormelin.changdulib.text.TextSource;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.NetworkState;
import com.tormelin.common.ReadingTimer;
import com.tormelin.common.ToastHelper;
import com.tormelin.common.statistics.StatsHelper;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.database.DbManager;
import com.tormelin.favorite.model.NoteRange;
import com.tormelin.util.DensityUtils;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class TextViewerActivity extends ViewerActivity {

	public static final int LISTEN_REQUEST_CODE = 100007;

	public static final int MSG_SCROLL_END = 100014;

	public static final int REQUEST_CODE_LOGIN = 100017;

	public static final int STATE_FILE_ASSOCIATION = 1;

	public static final int MSG_RELOAD = 4;

	public static final int MSG_UPDATE_STATE = 7;

	public static final int STATE_CHAPTER_JUMP = 2;

	public static final long AUTO_SCROLL_DELAY_MILLIS = 3 * 1000l;   // 3 seconds

	public static final int MSG_NO_DATA = 1237;

	public static final int MSG_SAVE_SETTINGS = 1238;

	public static final int MSG_LOAD_FAILED = 1240;

	public static final int SHARE_REQUEST_CODE = 112;

	public static final int CANCELED = -3;

	StatePanelView statePanelView;

	ReadingTimer readingTimer;

	TextSource bookDataSource = null;
	TextSource chapterTask = null;
	TextDraw textDraw = null;

	volatile boolean autoPlaying = false;

	View maskView = null;
	private Button searchButton = null;

	boolean firstResume = true;

	/** 滚动方式：0、1、2 为滚动，3 为翻页。 */
	int scrollStyle = 0;

	private int noteButtonHeight = -1;

	private LinearLayout.LayoutParams layoutParams = null;

	/** 翻页动画进行中时暂存的翻页请求。 */
	PageTurnRequest pageDrawListener = null;

	HashSet<Integer> visitedChapters = new HashSet<Integer>();

	boolean allowRefreshChapter = true;

	public Handler uiHandler2;

	Handler toolControlHandler;

	private ReadingTimer.Listener readingTimerListener;

	Handler scrollHandler;

	private PagedView.PageListener pageListener;

	private View.OnClickListener menuClickListener;

	private View.OnClickListener toolClickListener;

	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				stopAutoScroll();
			}
		}

	}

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

		if (isOnlineBook() && getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url")
						.contains("ndaction:readonline")
						|| getIntent().getExtras()
						.getString("key_primeval_url")
						.contains("ndaction:listenonline"))) {
			loadOnlineChapter(autoScroll, source, backward, test);
		} else if (fromType != null && fromType.equals("RARBrowser")) {
			// The last entry of an archive listing has no next file, so the end-of-book
			// recommendation is shown instead.
			if (filePosition == filePathList.size() - 1) {
				showEndRecommend(-1);
			} else {
				if (!isCannotOnlineSee(source)
						&& textDraw != null && textDraw.isAnimating() && backward) {
					pageDrawListener = new PageTurnRequest(null);
					pageDrawListener.setSource(source);
					pageDrawListener.setAutoScroll(autoScroll);
					pageDrawListener.setScroll(scroll);
					textDraw.finishAnimation(2);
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
			if (settingContent.getViewMode() == 1) {
				posInt = (int) (textDraw.getScrollBase() + textDraw.getScrollDelta());
			} else {
				posInt = (int) (textDraw.getPageBase() + textDraw.getPageDelta());
			}
			int textWmNum;
			if (isFileType(".umd")) {
				textWmNum = UMDContents.getChapterOffset((long) posInt, 2);
			} else {
				// NdbType1Activity keeps one open book, so it is reopened only when another path
				// is current.
				if (!NdbType1Activity.isCurrentBook(absolutePath)) {
					NdbType1Activity.openBook(absolutePath);
				}
				textWmNum = NdbType1Activity.getChapterOffset((long) posInt, 2);
			}

			// A chapter offset of -1 means there is no next chapter.
			if (textWmNum == -1) {
				showEndRecommend(-1);
			} else {
				viewerHandler.sendEmptyMessage(MSG_RELOAD);
				if (textDraw != null) {
					textDraw.setWaiting(true);
					textDraw.setOffset(textWmNum, 0, true, false);
				}
				refreshTextView2();
			}
		} else {
			StatsHelper.onEvent(31, 0);

			String absolutePath = getIntent().getStringExtra("key_primeval_url");
			if (absolutePath != null
					&& (absolutePath.toLowerCase().startsWith("ndaction:readonline")
					|| (absolutePath.toLowerCase().startsWith("ndaction:listenonline")))) {// 单章在线
				loadOnlineChapter(autoScroll, source, backward, false);

			} else if (!isFileType(".txt")
					&& !isCannotOnlineSee(source)
					&& isPageAnimationEnabled() && textDraw != null && textDraw.isAnimating() && backward) {
				pageDrawListener = new PageTurnRequest(null);
				pageDrawListener.setSource(source);
				pageDrawListener.setAutoScroll(autoScroll);
				pageDrawListener.setScroll(scroll);
				textDraw.finishAnimation(2);
			} else {
				// When the next chapter cannot be opened, the pending page turn is cancelled so
				// the view does not stay half turned.
				boolean fileLoad = openNextChapter(autoScroll, source);
				if (!fileLoad) {
					textDraw.cancelTurn();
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

		if (isOnlineBook() && getIntent().getExtras().getString("key_primeval_url") != null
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
				if (textDraw.isAtBottom()) {
					stopRolling();
					uiHandler2.sendEmptyMessage(5);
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
				&& !NetworkState.isAvailable() || DensityUtils.isOfflineReading(this);
	}

	@Override
	protected boolean openNextChapter(final boolean autoScroll, final int source) {
		boolean isSuccess = false;

		if (isCannotOnlineSee(source)) {
			if (!TextUtils.isEmpty(webBookId)) {
				// Three rows starting at chapterIndex - 1 are read. Fewer than three rows is
				// treated as the end of the book.
				if (chapterIndex > 0) {
					List<DbWebChapter> chapters = DbManager.getWebChapterDb().getChapters(bookId, bookSiteId,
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
				ShelfManager.addHistory(chapterFile.getAbsolutePath());

			}

			// The current location is saved and the history updated before the next file replaces
			// this one.
			savedLocation = (int) textDraw.getLocation();
			// 更新历史书签
			updateHistory();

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
					epubBook = EpubBook.open(absolutePath);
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
				DbWebChapter webChp = DbManager.getWebChapterDb().findChapterByPath(path);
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
			txt.putString("from", fromType);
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

					bookmark = DbManager.getWebChapterDb().queryBookmark(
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
						DbManager.getWebChapterDb().saveBookmark(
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
	private void applyScrollSetting() {
		String[] scrollmode;
		// Only view mode 0 offers the three scroll choices. Other modes reset the style to 0 and
		// store 3, which means page turning.
		if (settingContent.getViewMode() == 0) {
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

		if (settingContent.getViewMode() == 0) {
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
		if (settingContent.getViewMode() == 1) {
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
		if (AppConfig.getInstance().shouldHideMask() && maskView != null) {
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
			ToastHelper.showMessage("请先登录。。。");
			showLoginDialog();
		} else {
			ShelfManager.ShelfBook shelfBook = null;
			// The shelf book is looked up by resource id first, then by file path.
			if (!StringUtil.isEmpty(resourceId)) {
				List list = DbManager.getShelfDb().findBooksByResource(resourceId);
				if (list != null && list.size() > 0) {
					shelfBook = (ShelfManager.ShelfBook) list.get(0);
				}
			}
			if (shelfBook == null) {
				shelfBook = DbManager.getShelfDb().findBookByPath(absolutePath);
			}
			if (shelfBook == null) {
				ToastHelper.showError("未找到书籍数据，分享失败");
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
			textDraw.cancelTurn();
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
				chapterName = DensityUtils.formatChapterName(absolutePath
						.substring(absolutePath.lastIndexOf('/') + 1).trim());
				textDraw.setChangeTONextChaptLoad(bookDataSource, absolutePath, chapterIndex,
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
					if (chapterName.equalsIgnoreCase(nextChapterName)) {
						Log.e("newChapter", chapterName + "-" + chapterIndex);
						List<DbWebChapter> webChp = DbManager
								.getWebChapterDb().getChapters(
										bookId, bookSiteId,
										chapterIndex, 1);
						if (webChp != null && webChp.size() > 0) {
							chapterName = webChp.get(0).webChp
									.getName();
							Log.e("newChapter", chapterName);
						}
					} else {
						chapterName = nextChapterName;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				textDraw.setChangeTONextChaptLoad(bookDataSource, absolutePath, chapterIndex,
						chapterName);
				displayName = chapterName;
				ChapterState.getInstance().setChapterName(chapterName);
			}
			if (statePanelView != null) {
				statePanelView.setChapterName(displayName);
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
			textDraw.cancelTurn();
		}
	}

	public void turnPageForward() {
		if (isChapterLocked()) {
			showChapterJumpView(1);
			textDraw.cancelTurn();
			return;
		} else if (textDraw.isBusy()
				|| firstResume) {
			textDraw.cancelTurn();
			return;
		}


		turnPage(autoPlaying, true, 0, true, false);
	}


	public void turnPageBackward() {
		if (isChapterLocked()) {
			showChapterJumpView(5);
			textDraw.cancelTurn();
			return;
		} else if (textDraw != null
				&& (textDraw.isBusy() || firstResume)) {
			textDraw.cancelTurn();
			return;
		}

		if (textDraw != null) {
			turnToPreviousPage(true, true, false, false);
		}
	}

	public void turnChapterForward() {
		if (isChapterLocked()) {
			showChapterJumpView(1);
			textDraw.cancelTurn();
			return;
		} else if (textDraw.isBusy()
				|| firstResume) {
			textDraw.cancelTurn();
			return;
		}

		restartReader(autoPlaying, true, 0, true, false);

	}

	/**
	 * 切换章节刷屏问题
	 */
	public void refreshTextView2() {
		// Sets the percentage redraw before invalidating so the chapter change repaints the
		// screen.
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}

}
