package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import com.tormelin.ApplicationInit;
import com.tormelin.book.BookFile;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndb.license.NdbLicenseChecker;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ReadStateKeeper;
import com.tormelin.common.ToastHelper;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookmarkDatabase;
import com.tormelin.database.DatabaseManager;
import com.tormelin.database.HistoryDatabase;
import com.tormelin.download.DownloadUtils;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.BookPayCache;
import com.tormelin.payment.PayInfoLoader;
import com.tormelin.setting.SettingContent;
import com.tormelin.util.DensityUtils;
import com.tormelin.wml.action.ArticleAction;
import com.tormelin.zone.UrlParser;
import com.tormelin.zone.download.ChapterDownloader;
import com.tormelin.zone.download.DownloadPaths;
import com.tormelin.zone.download.DownloadTask;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.VolumeInfo;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserInfo;
import com.jiasoft.novelking.R;

import java.io.File;

public class TextViewerActivity extends ViewerActivity {

	public static final String BUTTON_ID_KEY = "ButtonId";

	public static final int MSG_REFRESH = 7;

	public static final int REQUEST_CHAPTER = 1237;
	public static final int REQUEST_WEB_CHAPTER = 1238;
	public static final int REQUEST_READ_RESULT = 1240;
	public static final int MSG_RELOAD = 4;
	
	public static final int NO_INDEX = -1;
	public static final int CANCELED = -3;
	
	public static final int DEFAULT_SPACING = 10;
	
	TextDraw textDraw = null;
	private int pageOffset = 0;
	
	long currentLocation = 0l;
	
	StatePanelView statePanel;
	StateBannerView stateBanner;
	
	public boolean autoScroll = false;
	public static Bundle autoScrollState = null;
	volatile boolean autoPlaying = false;
	
	private BookDatabase bookDataStore = DatabaseManager.getBookDatabase();
	private View bottomPanel = null;
	
	boolean firstResume = true;
	
	private Bundle pendingBundle = null;
	boolean isListenScreen = false;
	BookFile autoPager = null;
	
	private boolean exitFullScreen = false;
	
	private void openRoChapter() {
		try {
			Intent intent = new Intent(this, ROChapterActivity.class);
			if (onlineBook == null) {
				initOnlineBook();
			}
			long read_location = 0l;
			int sectOffset = 0;
			// Turn mode 0 reads page positions and mode 1 scroll positions; any other mode leaves
			// location and offset at zero.
			switch (settingContent.getTurnMode()) {
			case 0:
				read_location = textDraw.getPageLocation();
				sectOffset = textDraw.getPageIndex();
				break;
			case 1:
				read_location = textDraw.getScrollLocation();
				sectOffset = textDraw.getScrollIndex();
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
			bundle.putString("chaptersurl", onlineBook.getChaptersUrl());
			bundle.putString("bookname", onlineBook.getBookName());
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
	
	private void openWebBookChapter() {
		try {
			Intent intent = new Intent(this, com.tormelin.webbook.WebBookChapterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", webBookSiteId);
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
	
	private void startChapterDownload(ProtocolData.MulityWMLInfo info, ArticleAction articleAction) {
		try {
			if(info == null || TextUtils.isEmpty(info.href) || articleAction == null)
				return;
			
			String originalUrl = getIntent().getStringExtra("key_primeval_url");
			if(TextUtils.isEmpty(originalUrl))
				return;
			
			NdAction.Entity siteAction = NdAction.Entity.parse(originalUrl);
			if(siteAction == null || TextUtils.isEmpty(siteAction.getUrl()))
				return;
			
			if(!DownloadUtils.isAvailable()) {
				ToastHelper.show(R.string.common_message_netConnectFail);
				return;
			}
			
			// The URL is decoded before the book id is parsed from it; the raw extra is still used
			// for the NdAction parse above.
			originalUrl = DensityUtils.decodeUrl(originalUrl);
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
			int chapterPosition = articleAction.getChapterItem().getIndex() - volume.getVolumeSize()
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
			textDraw.resetTurn();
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
		return textDraw != null && !textDraw.isTurning();
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

		// For a file of type 1 nothing beyond the superclass state is written to the bundle.
		if(autoPager != null && autoPager.getFileType() == 1)
			return;
		bundle.putAll(chapterBundle);

		bundle.putBoolean("key_auto_scroll", autoPlaying || autoScroll);
		bundle.putBoolean("isListenScreen", isListenScreen);
		bundle.putInt("key_jump_state", 0);
		bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		// caculate position, then update values below
		if(textDraw != null && !firstResume && textDraw.isOpened() && !textDraw.isReloading()) {
			switch (settingContent.getTurnMode()) {
			case 0:
				currentLocation = textDraw.getPageLocation();
				pageOffset = textDraw.getPageIndex();
				break;
			case 1:
				currentLocation = textDraw.getScrollLocation();
				pageOffset = textDraw.getScrollIndex();
				break;
			}
			
			// actualOffset is refreshed only in this branch; the other branches keep its previous
			// value.
			actualOffset = (int) textDraw.getActualOffset();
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
		bundle.putString("from", fromSource);
		bundle.putInt("chapterIndex", chapterIndex);
		bundle.putStringArrayList("fileList", chapterBundle.getStringArrayList("chaptersList"));
		bundle.putString("siteID", siteId);
		bundle.putString("bookID", bookId);
		bundle.putInt("siteFlag", siteFlag);
		
		bundle.putString("web_book_name", webBookName);
		bundle.putString("web_book_id", webBookId);
		bundle.putString("web_book_siteid", webBookSiteId);
		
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
			bundle.putBundle("bundle", chapterBundle);
		
	}
	
	private String getChapterTitle(){
		String str= "";
		if(bookDataStore.getBookType(filePath, chapterName) == 2){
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
	
	private class ScreenOffReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				stopAutoScroll();;
			}
		}
		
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
		Cursor cursor = DatabaseManager.getHistoryDatabase().queryChapter(bookName, chapterIndex);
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
		SessionManager.setUserInfo((UserInfo) null);
		NdbLicenseChecker.check(this, new NdbOpenCallback(this, fromManual, sectOffset, withOffSet, chapterIndex));
	}

	@Override
	protected void savePosition() {
		super.savePosition();
		// Same mapping as in openRoChapter: mode 0 uses page, mode 1 scroll positions.
		switch (settingContent.getTurnMode()) {
		case 0:
			currentLocation = textDraw.getPageLocation();
			pageOffset = textDraw.getPageIndex();
			break;
		case 1:
			currentLocation = textDraw.getScrollLocation();
			pageOffset = textDraw.getScrollIndex();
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
			LogUtil.log(e);
		}
	}
	
	/**
	 * 保存记录类
	 */
	protected void saveReadingRecord(String time, long percent, float count, int underline, long timeBegin, long timeSpan) {
		try {
			int _index = (int) textDraw.getPosition(TextDraw.PAGE_CURRENT,TextDraw.PAGE_CURRENT,textDraw.getCurrentPage(),textDraw.getCurrentPage());
			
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
				favorite.setSiteId(webBookSiteId);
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
				if(hasFileEnding(R.array.fileEndingText)||hasFileEnding(R.array.fileEndingHTML)){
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
			
			DatabaseManager.getHistoryDatabase().save(favorite);
			
			if (!isFromJump() && fromSource != null
					&& fromSource.equals("chapteractivity")) {
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	private void removeFavorite(FavoriteItem entity) {
		HistoryDatabase database = DatabaseManager.getHistoryDatabase();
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
			}else if(hasFileEnding(R.array.fileEndingHTML)){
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
		long read_location = settingContent.getTurnMode() == 0 ? textDraw.getPageLocation()
				: textDraw.getScrollLocation();
		int _index = settingContent.getTurnMode() == 0 ? textDraw.getPageIndex()
				: textDraw.getScrollIndex();

		long life_location = settingContent.getTurnMode() == 0 ? textDraw.getPageEndLocation()
				: textDraw.getLineLocation(2);
		int life_index = settingContent.getTurnMode() == 0 ? textDraw.getPageEndIndex()
				: textDraw.getLineIndex(2);
		int actualOffset = (int) textDraw.getActualOffset();
		int actualIndex = (int) textDraw.getActualIndex();
		BookmarkDatabase database = DatabaseManager.getBookmarkDatabase();
		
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
		long read_location = settingContent.getTurnMode() == 0 ?
				textDraw.getPageLocation() :
				textDraw.getScrollLocation();
		int _index = settingContent.getTurnMode() == 0 ?
				textDraw.getPageIndex() :
				textDraw.getScrollIndex();
		long life_location = settingContent.getTurnMode() == 0 ?
				textDraw.getPageEndLocation() :
				textDraw.getLineLocation(2);
		int life_index = settingContent.getTurnMode() == 0 ?
				textDraw.getPageEndIndex() :
				textDraw.getLineIndex(2);
		int actualOffset = (int) textDraw.getActualOffset();
		int actualIndex = (int) textDraw.getActualIndex();
		BookmarkDatabase database = DatabaseManager.getBookmarkDatabase();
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
		bottomPanel.findViewById(R.id.txt_bookmark).setSelected(true);
	}
	
	final void unmarkBookmarked() {
		bottomPanel.findViewById(R.id.txt_bookmark).setSelected(false);
	}
	
	final void refreshDisplaySettings() {
        if(textDraw != null){
			registerBookListeners();
			textDraw.resetPaint();
			textDraw.refreshBackground();
        }
        if(statePanel != null){
    		statePanel.setColor(SettingContent.getInstance().getStatusColor());
    	}
    	if(stateBanner != null){
    		stateBanner.setColor(SettingContent.getInstance().getStatusColor());
    	}
    	if(statePanel != null){
    		statePanel.setLinePaintColor(SettingContent.getInstance().getLineColor());
    	}
 		// An explicit collection is requested after repainting settings change, before the view is
 		// invalidated.
 		System.gc();
        
		settingContent.setNeedRefresh(true);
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
	
}
