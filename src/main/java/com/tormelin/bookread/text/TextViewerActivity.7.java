package com.tormelin.bookread.text;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndl.NdlInfo;
import com.tormelin.bookread.ndl.NdlParser;
import com.tormelin.bookread.text.textpanel.PageTurnState;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookFileHelper;
import com.tormelin.bookshelf.StoreBookManager;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileDialogFactory;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.stat.StatHelper;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.common.widget.dialog.LoadingDialog;
import com.tormelin.database.DatabaseFactory;
import com.tormelin.download.DownloadData;
import com.tormelin.permission.PermissionBuilder;
import com.tormelin.permission.PermissionRequest;
import com.tormelin.permission.PermissionType;
import com.tormelin.plugin.PluginManager;
import com.tormelin.tts.TtsEngine;
import com.tormelin.tts.TtsPlayer;
import com.tormelin.tts.TtsSettings;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.util.DensityUtils;
import com.tormelin.zone.ndaction.DownloadLauncher;
import com.iflytek.cloud.SpeechUtility;
import com.jiasoft.novelking.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.util.ArrayList;

public class TextViewerActivity extends ViewerActivity {
	public static final int NO_INDEX = -1;
	public static final int CANCELED = -3;
	public static final int	MSG_REFRESH				= 2;
	public static final int	MSG_RELOAD				= 4;
	public static final int	RESULT_BOOKSHELF		= 112;
	public static final int MSG_SERVICE_READY = 1240;
	public static final int	MODE_SLIDE				= 2;
	private LinearLayout	grayView;
	TextDraw				textDraw				= null;
	volatile boolean			autoPlaying				= false;
	private View			jumpHintHead			= null;
	private View			bottomJumpPanel			= null;
	boolean					jumpShowing				= false;
	TtsPlayer	autoPager				= null;
	private View.OnClickListener	panelClickListener;
	private View.OnClickListener	toolbarClickListener;
	Handler							uiHandler;
	private Handler					delayHandler;
	Handler							ttsHandler;
	Handler							loadHandler;
	private View.OnTouchListener	textTouchListener;
	View.OnClickListener			menuClickListener;

	class BooleanHolder {
		public boolean	enabled;

		BooleanHolder(boolean enabled) {
			this.enabled = enabled;
		}
	}

	PageTurnState	pageDrawListener =  null;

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
		case com.tormelin.R.id.dialog_power_ttsotherplayer:
		case com.tormelin.R.id.dialog_power_otherplayer:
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
			dlg.setMessage((CharSequence) getResources().getString(R.string.common_message_isLoading));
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
		DatabaseFactory.getHistoryDao().deleteByPath(filepath);

		// Bookmarks, paid-book and favorite rows are keyed by path only for local files; .ndl
		// entries are cleaned by book id further down. Failures are logged so that the file itself
		// is still removed.
		if (!filepath.toLowerCase().endsWith(".ndl")) {
			// 标签
			try {
				DatabaseFactory.getBookmarkDao().deleteByPath(filepath);
				DatabaseFactory.getFavoriteDao().deleteMarks(filepath);
	
				// 收费书籍
				DatabaseFactory.getPaidBookDao().deleteByPath(filepath);
	
				// 收藏夹
				DatabaseFactory.getFavoriteDao().deleteByPath(filepath);
			} catch (Exception e) {
				Logger.e(e);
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
					DatabaseFactory.getFavoriteDao().deleteOnline(iTypeCid, onlineId);
					DatabaseFactory.getFavoriteDao().deleteEntry(null, dl.getBookId(), dl.getAction(), 0, null);
				} catch (Exception e) {
					Logger.e(e);
				}

				try {
					DatabaseFactory.getBookmarkDao().deleteByBookId(null, dl.getBookId());
				} catch (Exception e) {
					Logger.e(e);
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




	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Auto scrolling stops when the screen turns off.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				stopAutoScroll();
			}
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
			if (fromTag != null&&fromTag.equals("filebrowser")) {
				finish();
			}
			else if (fromTag != null&&fromTag.endsWith("chapteractivity")) {
				finish();
			} else {
				// 文件浏览器打开文件
				String filePathName = filePath.substring(0, filePath.lastIndexOf('/'));
				Intent intent = new Intent(this, FileBrowser.class);
				Bundle bundle = new Bundle();
				bundle.putString("Path", filePathName);
				intent.putExtras(bundle);
				String _bookId = getBookId(getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("filepath", filePath);
				intent.putExtra("markBookId", _bookId);
				intent.putExtra("chapterIndex", chapterIndex);
				intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("chapterName", chapterName);
				intent.putExtra("read_location", (settingContent.getReadMode() == 0) ? textDraw.getPageLocation() : textDraw.getScrollLocation());
				intent.putExtra("percent", statePanel.getPercent());
				intent.putExtra("_index", (settingContent.getReadMode() == 0) ? textDraw.getPageIndex() : textDraw.getScrollIndex());
				startActivity(intent);
				finish();
			}
		} else if (isFileType(".zip")) {
			finish();
		} else if (isFileType(".ndb")) {
			Bundle bundle = new Bundle();
			if (settingContent.getReadMode() == 1) {
				bundle.putLong("totalOffset", textDraw.getScrollLocation());
				bundle.putInt("offset", textDraw.getScrollIndex());
			} else {
				bundle.putLong("totalOffset", textDraw.getPageLocation());
				bundle.putInt("offset", textDraw.getPageIndex());
			}
			Intent intent = new Intent(this,NdbType1Activity.class);
			intent.putExtra("ndbtype1filepath", filePath);
			intent.putExtras(bundle);
			String _bookId = getBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getReadMode() == 0) ? textDraw.getPageLocation() : textDraw.getScrollLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getReadMode() == 0) ? textDraw.getPageIndex() : textDraw.getScrollIndex());
			startActivity(intent);
		} else if (isFileType(".umd")) {
			Bundle bundle = new Bundle();
			if (settingContent.getReadMode() == 1) {
				bundle.putLong("totalOffset", textDraw.getScrollLocation());
				bundle.putInt("offset", textDraw.getScrollIndex());
			} else {
				bundle.putLong("totalOffset", textDraw.getPageLocation());
				bundle.putInt("offset", textDraw.getPageIndex());
			}
			Intent intent = new Intent(this,UMDContents.class);
			intent.putExtra("absolutePath", filePath);
			intent.putExtras(bundle);
			String _bookId = getBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getReadMode() == 0) ? textDraw.getPageLocation() : textDraw.getScrollLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getReadMode() == 0) ? textDraw.getPageIndex() : textDraw.getScrollIndex());
			startActivity(intent);
		} else if (isFileType(".chm")) {
			Intent intent = new Intent(getBaseContext(),CHMIndex2Activity.class);
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("chapterIndex", chapterIndexAlt);
			intent.putExtra("key_end_content_list", code);
			String _bookId = getBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getReadMode() == 0) ? textDraw.getPageLocation() : textDraw.getScrollLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getReadMode() == 0) ? textDraw.getPageIndex() : textDraw.getScrollIndex());
			// The CHM and EPUB screens start for a result under their own request codes, 10000 and
			// 10010, so their results can be told apart.
			startActivityForResult(intent, 10000);
		} else if (isFileType(".epub")) {
			Intent intent = new Intent(this,EpubInfoActivity.class);
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("chapterIndex", chapterIndexAlt);
			intent.putExtra("code_request_info_content", 1);
			intent.putExtra("key_end_content_list", code);
			String _bookId = getBookId(getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("filepath", filePath);
			intent.putExtra("markBookId", _bookId);
			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intent.putExtra("chapterName", chapterName);
			intent.putExtra("read_location", (settingContent.getReadMode() == 0) ? textDraw.getPageLocation() : textDraw.getScrollLocation());
			intent.putExtra("percent", statePanel.getPercent());
			intent.putExtra("_index", (settingContent.getReadMode() == 0) ? textDraw.getPageIndex() : textDraw.getScrollIndex());
			startActivityForResult(intent, 10010);
		}
	}

	
	/**
	 * Mode 1 stores scroll position; mode 0 and any unknown mode store page position. Nothing is
	 * stored while textDraw is null.
	 */
	private void saveReadLocation(ReadLocation location) {
		if (textDraw != null) {
			switch (settingContent.getReadMode()) {
			case 0:
				location.setLocation(textDraw.getPageLocation());
				location.setIndex(textDraw.getPageIndex());
				break;
			case 1:
				location.setLocation(textDraw.getScrollLocation());
				location.setIndex(textDraw.getScrollIndex());
				break;
			default:
				location.setLocation(textDraw.getPageLocation());
				location.setIndex(textDraw.getPageIndex());
				break;
			}
			location.setPositionInfo(textDraw.getPositionInfo());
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
		if (DensityUtils.isAppInstalled((Context) this, "com.snda.tts.service")) {

			if (autoPager == null) {
				resolveAudioSource();
				autoPager = new TtsPlayer(this, textDraw, listenEngine,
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
			PluginManager.invokeAsync(3, (PluginManager.Callback) null);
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

				autoPager = new TtsPlayer(this, textDraw, listenEngine,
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
	private void turnPage(boolean prev, boolean need_next_position,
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
		if (isOnlineBook()
				&& getIntent().getExtras().getString(
						"key_primeval_url") != null
				&& (getIntent().getExtras().getString(
						"key_primeval_url").contains(
						"ndaction:readonline") || getIntent().getExtras()
						.getString("key_primeval_url").contains(
								"ndaction:listenonline"))) {
			pageDrawListener = new PageTurnState(null);
			pageDrawListener.setAutoPlaying(bOnAuto);
			goToPreviousChapter(doubleFlipToPrevPage, isDoubleTapped);
		} else {
			if (fromTag != null && fromTag.equals("RARBrowser")) {
				// For RAR books, chapterPos counts from 0; at 0 the user only sees a toast. A
				// double flip inside the chapter turns the page and does not change chapters.
				if (chapterPos <= 0) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.first_chapter),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (textDraw != null && textDraw.canFlipInChapter()
						&& doubleFlipToPrevPage) {
					textDraw.flip(1);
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
					if (settingContent.getReadMode() == 1) {
						// The absolute offset is the location plus the index within it, cast to
						// int; an offset past Integer.MAX_VALUE would wrap.
						offset = (int) (textDraw.getScrollLocation() + textDraw.getScrollIndex());
					} else {
						offset =  (int) (textDraw.getPageLocation() + textDraw.getPageIndex());
					}
					int chapterOffset;
					if (isFileType(".umd")) {
						chapterOffset = UMDContents.getChapterOffset((long) offset, 1);
					} else {
						// The NDB chapter index is built on first use, before chapter offsets are
						// looked up.
						if (!NdbType1Activity.isIndexed(filePath)) {
							NdbType1Activity.buildIndex(filePath);
						}
						chapterOffset = NdbType1Activity.getChapterOffset((long) offset, 1);
					}
					// -1 means there is no earlier chapter.
					if (chapterOffset == -1) {
						Toast.makeText(getApplicationContext(),
								R.string.first_chapter, Toast.LENGTH_SHORT)
								.show();
					} else {
						handler.sendEmptyMessage(MSG_RELOAD);
						if (textDraw != null) {
							textDraw.setWaiting(true);
							textDraw.setOffset(chapterOffset, 0, true, false);
						}
						refreshTextView2();
						return;
					}
				} else {

					if (!isLocalBook() || textDraw == null || !textDraw.canFlipInChapter()
							|| !doubleFlipToPrevPage) {
						StatHelper.onEvent(30,0);
						
						// Moves to the previous page with -1 when a next position is needed and -3
						// when it is not; if the move fails, the current page is restored.
						if (!moveToPage(!need_next_position ? -3 : -1)) {
							textDraw.restorePage();
							return;
						}else{
							overrideTransition(R.anim.in_from_left,R.anim.out_to_right);
						}
					} else {
						textDraw.flip(1);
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

	TtsEngine			listenEngine			= null;
	StatePanelView						statePanel;
	public boolean isListening = false;
	int					audioChapter;

	/**
	 * 是否要重绘
	 */
	boolean									needsRedraw				= true;

	String									audioPath				= null;
	String									audioCachePath			= null;
}
