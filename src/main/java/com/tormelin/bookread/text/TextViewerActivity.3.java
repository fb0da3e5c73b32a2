package com.tormelin.bookread.text;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.utils.DensityUtils;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.jiasoft.novelking.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Reader screen for a text chapter: builds the TextDraw view, places the state panel and banner
 * around it, and moves between chapters.
 */
public class TextViewerActivity extends ViewerActivity {
	
	public static final int MODE_SLIDE = 2;
	
	public static final long AUTO_SCROLL_DELAY_MILLIS = 3000l;
	
	public static final String EXTRA_MARK_BOOK_ID = "markBookId";

	public static final String CHAPTER_INDEX_KEY = "chapterIndex";
	public static final String ACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

	public static final String EXTRA_LISTEN_BOOK = "listen_book";
	
    public static final int MSG_AUTO_SCROLL = 1237;
    public static final int MSG_TOGGLE_MENU = 1238;
    public static final int MSG_LISTEN_TIMER = 1240; 
	
	public static final int CANCELED=-3;

	private FrameLayout mainLayout;
	private JumpHelper jumpHelper;

	StatePanelView statePanel;
	
	StateBannerView stateBanner;
	
	private Button contentsButton;
	private Button backwardButton;
	private Button nextButton;
	
	// 从服务器获取数据
	com.tormelin.common.data.DataPullTask dataRequester;
	
	//文件输入流服务类
	com.tormelin.changdulib.reader.TextReader bookDataSource = null;
	com.tormelin.changdulib.reader.TextReader chapterTask = null;

	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;
	
	private int pageOffset = 0;
	
	long	currentLocation = 0L;

	View bottomBar = null;
	View hintPanel = null;
	private View bottomPanel = null;
	
	private Button searchButton = null;
	private View jumpHintHead = null;
	private View bottomJumpPanel = null;

	boolean firstResume = true;
	boolean pendingMessage = false;
	String searchKeyword  = null;
	int searchResultCount = 0;
	boolean searchFinished = false;

	private boolean isSplitPending = false;
	

	private Bundle pendingBundle = null;
	private Bundle pendingState = null;
	
	public int jumpMode = 0;
	Boolean isListening2 = false;
	int screenWidth =  -1;
	int screenHeight2 = -1;

	

	HashSet<Integer> visitedChapters = new HashSet<Integer>();

	boolean startAtFirstPage = false;

	boolean needsRedraw = true;

	com.tormelin.common.data.DataCallback<ProtocolData.Response_30010> commentCallback;

	private View.OnClickListener seekClickListener;
	private View.OnClickListener revokeClickListener;
	View.OnClickListener toolClickListener;
	private View.OnClickListener jumpOtherClickListener;
	private View.OnClickListener jumpInChapterClickListener;
	Handler drawFinishHandler;
	private Handler historyHandler;
	private Handler initFinishHandler;
	Handler adjustScrollHandler;
	private View.OnTouchListener touchListener;
	Handler toolControlHandler;
	com.tormelin.core.ReadTracker readTracker;
	private View.OnClickListener pageButtonListener;
	private View.OnClickListener rightClickListener;
	private View.OnClickListener webbookClickListener;
	private View.OnClickListener chatClickListener;
	private View.OnClickListener leftClickListener;

	// 熄屏时停止自动翻页
	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
				TextViewerActivity.this.stopAutoScroll();
			}
		}
	}
	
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
				state = new ViewerActivity.ReadState(textDraw.getScrollStart(),
						textDraw.getScrollLocation(),
						statePanel.getPercent(),
						textDraw.getScrollIndex()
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
				state = new ViewerActivity.ReadState(textDraw.getScrollStart(),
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
		case 4:
			// Only acts when the activity is enabled and filePath is empty or names no existing
			// file; the null check on a new File can never be true.
			if (arg1 != null && isEnable
					&&( TextUtils.isEmpty(filePath) || (new File(filePath) ==null) || (! new File(filePath).exists())))
				if (isSearchHit((Integer) arg1)||
						(((Integer) arg1).intValue() != 1&&(textDraw == null || !isListening2))
					)
				showWaiting(false,0);
		break;
		case 100001:
			refreshTextView2();
			break;

		case 100002:
			{
				long location = data.getLong("location");
				int offset = data.getInt("index");
				
				if (searchKeyword != null) {
					textDraw.setKeywords(searchKeyword);
					textDraw.setOffset(location, offset, true, false);
					refreshTextView2();
					textDraw.setWaiting(false);
					pendingMessage = false;
					searchButton.setEnabled(true);
				} else {
					pendingMessage = false;
				}
			}
			break;

		// Search has ended; the toast depends on whether any result was counted.
		case 100003:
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
		case 100004:
			if (pendingMessage) {
				hideWaiting();
				if (textDraw != null) {
					textDraw.setWaiting(false);
				}

				searchButton.setEnabled(true);
				
				if (searchResultCount > 0) {
					clearSearchState();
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

		int nCode = com.tormelin.changdulib.reader.FileTextReader.detectEncoding(path);
		bundle.putInt("code", nCode);

		intent.putExtras(bundle);
		
		String markBookId = getMarkBookId(extra);
		
		intent.putExtra("filepath", bookPath);
		intent.putExtra(EXTRA_MARK_BOOK_ID, markBookId);
		intent.putExtra(CHAPTER_INDEX_KEY, chapterIndex);
		intent.putExtra("key_primeval_url",
				getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		// Location and index follow page mode: mode 0 uses scroll values, every other mode uses
		// page values.
		intent.putExtra("read_location",
				settingContent.getPageMode() == 0 ? textDraw
						.getScrollLocation() : textDraw.getPageLocation());
		intent.putExtra("percent", statePanel.getPercent());
		intent.putExtra("_index", settingContent.getPageMode() == 0 ? textDraw
				.getScrollIndex() : textDraw.getPageIndex());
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
			location = readBundle.getLong("location");
			index = readBundle.getInt("sectOffset");
		}
		// Chapter splitting stays on only for local txt, htm or html files that are not web books;
		// web text, remote sources, chm and epub always turn it off.
		isSplitPending = settingContent.isChapterSplitEnabled();
		if (!hasFileEnding(bookPath, R.array.fileEndingWebText) && (bookSource == null || !bookSource.isRemote())) {
			if (hasExtension(".chm") || hasExtension(".epub")) {
				isSplitPending = false;
			}
		} else {
			isSplitPending = false;
		}
		if (isSplitPending && TextUtils.isEmpty(webBookKey)
				&& (hasExtension(".txt") || hasExtension(".htm") || hasExtension(".html"))) {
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
			screenHeight2 = getResources().getDisplayMetrics().heightPixels;
			textDraw = new TextDraw(this, bookPath, null, null, chapterIndex, chapterName, getSourcePath(), screenWidth,
					screenHeight2);
			textDraw.open(bookDataSource, bookPath, bookId, getIntent().getStringExtra("key_primeval_url"),
					chapterIndex, chapterName, getSourcePath(), screenWidth, screenHeight2);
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
		textDraw.setToolControlHandler(toolControlHandler);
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
			refreshTextView2();
		} else if (textDraw != null) {
			textDraw.drawCurrentPage();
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
		if (!TextUtils.isEmpty(bookId) && chapterCatalog != null) {
			com.tormelin.zone.novelzone.NovelChapter chapter = chapterCatalog.getChapter(chapterIndex);
			if (chapter != null) {
				// 获取作者对话
				fetchAuthorComment(chapter);
			}
		}
	}

	private void showAuthorComment(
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
	 * again and leaves the result to commentCallback.
	 */
	private void fetchAuthorComment(com.tormelin.zone.novelzone.NovelChapter chapter) {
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
					commentCallback, false);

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

			if (TextUtils.isEmpty(webBookKey)) {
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
		textDraw.setNextChapterPosition(0L, 0, actualOffset);
		textDraw.setId(0);
		textDraw.setChapterTitle2(title);
		textDraw.prepareNextChapter();

		textDraw.setPreLoadFinish(true);

		// Loads again right away when the reader still has a chapter waiting.
		if (textDraw.hasPendingChapter())
			loadNextChapter();


		// 作者对话
		if (!TextUtils.isEmpty(bookId) && chapterCatalog != null) {
			com.tormelin.zone.novelzone.NovelChapter chapter = chapterCatalog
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
		if (TextUtils.isEmpty(webBookKey)){
			title = bookPath.substring(bookPath.lastIndexOf('/') + 1).trim();
			
			title = DensityUtils.decodeName(title);
			chapterName=title;
        	textDraw.setChangeTONextChaptLoad(bookDataSource, bookPath, chapterIndex, chapterName);
			// Unlike loadNextChapter2 this cuts at the first dot, so "1.2.txt" shows as "1".
			int len = title.indexOf('.');
			if (len > 0)
				title = title.substring(0, len);
		} else {
			try {
				// When the stored name equals webChapterName it is read from the chapter store by
				// index, otherwise webChapterName is used; a failing lookup keeps the old name.
				if (chapterName.equalsIgnoreCase(webChapterName)) {
	        		List<DbWebChapter> chapterList2=com.tormelin.db.WebChapterStore.getInstance().queryChapters(webSiteId,webBookId,chapterIndex,1);
	        		if(chapterList2!=null&&chapterList2.size()>0){
	        			chapterName=chapterList2.get(0).webChp.getName();
	        		}
	        	}else{
	        		chapterName = webChapterName;
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	textDraw.setChangeTONextChaptLoad(bookDataSource, bookPath, chapterIndex, chapterName);
        	title=chapterName;
			com.tormelin.bookread.text.textpanel.StatusInfo.getInstance().setChapterName(chapterName);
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
		this.refreshTextView2();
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
		if (TextUtils.isEmpty(webBookKey)){
			title = bookPath.substring(bookPath.lastIndexOf('/') + 1).trim();
			
			title = DensityUtils.decodeName(title);
			chapterName=title;
        	textDraw.setChangeTONextChaptLoad(null, bookPath, chapterIndex, chapterName);
			int len = title.indexOf('.');
			if (len > 0)
				title = title.substring(0, len);
		} else {
			try {
				if (chapterName.equalsIgnoreCase(webChapterName)) {
	        		List<DbWebChapter> chapterList2=com.tormelin.db.WebChapterStore.getInstance().queryChapters(webSiteId,webBookId,chapterIndex,1);
	        		if(chapterList2!=null&&chapterList2.size()>0){
	        			chapterName=chapterList2.get(0).webChp.getName();
	        		}
	        	}else{
	        		chapterName = webChapterName;
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	textDraw.setChangeTONextChaptLoad(null, bookPath, chapterIndex, chapterName);
        	title=chapterName;
			com.tormelin.bookread.text.textpanel.StatusInfo.getInstance().setChapterName(chapterName);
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
			statePanel.setColor(com.tormelin.setting.ReadSetting.getInstance().getStatusTextColor());
			statePanel.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
			statePanel.setOnTouchListener(touchListener);

			if (!hasExtension(".zip") && !hasExtension(".rar")) {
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
							if (!TextUtils.isEmpty(webBookKey))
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
			stateBanner.setColor(com.tormelin.setting.ReadSetting.getInstance().getStatusTextColor());
			stateBanner.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
			stateBanner.setBattery(battery);
			com.tormelin.bookread.text.textpanel.StatusInfo.getInstance().setBattery(battery);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentLayout.addView(stateBanner, params);
			
			// The banner shows only in page mode 0 with the banner setting on.
			boolean hide = !(com.tormelin.setting.ReadSetting.getInstance().getPageMode() == 0 && com.tormelin.setting.ReadSetting.getInstance().isShowBanner());
			
			stateBanner.setVisibility(hide ? View.GONE : View.VISIBLE);
        }	
	}
	private void refreshBannerVisibility() {
        if (stateBanner != null) {
			boolean hide = !(com.tormelin.setting.ReadSetting.getInstance().getPageMode() == 0 && com.tormelin.setting.ReadSetting.getInstance().isShowBanner());
			
			stateBanner.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        // Page mode 1 needs a redraw after the banner visibility changes.
        if (com.tormelin.setting.ReadSetting.getInstance().getPageMode() == 1 && textDraw != null) {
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
		bottomPanel = findViewById(R.id.tool_top);
		hintPanel = bottomBar.findViewById(R.id.ll_percent);
		contentsButton = (Button) findViewById(R.id.button_forware);
		backwardButton = (Button) findViewById(R.id.button_backwark);
		contentsButton.setOnClickListener(seekClickListener);
		backwardButton.setOnClickListener(seekClickListener);
		 findViewById(R.id.btn_right_chat)
		 .setOnClickListener(chatClickListener);
		nextButton = (Button) findViewById(R.id.button_revoke);
		nextButton.setOnClickListener(revokeClickListener);
		findViewById(R.id.btn_right)
		.setOnClickListener(rightClickListener);
		findViewById(R.id.ib_webbook_toorg)
        .setOnClickListener(webbookClickListener);
		// 初始化JumpHelper类
		jumpHelper = new JumpHelper(this);
		findViewById(R.id.btn_left).setOnClickListener(leftClickListener);
		findViewById(R.id.btn_real_voice).setOnClickListener(pageButtonListener);

		updateMenuBackground();
	}




}
