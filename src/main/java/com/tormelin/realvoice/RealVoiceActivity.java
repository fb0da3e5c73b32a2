/*
 * Runs the audio book player screen. onCreate reads the book id from the intent, builds the views,
 * then starts VoiceManagerService and binds to it with that id in a bundle. Playback commands go
 * to voiceBinder and are skipped while it is null. Quality, sleep timer and chapter choices go to
 * VoiceSettings, the player or other screens. finish() first checks the bookshelf and offers to
 * add the book before closing; finishBase and exitActivity close without that check.
 */
package com.tormelin.realvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.EventTracker;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.realvoice.service.VoicePlayer;
import com.tormelin.realvoice.service.VoiceServiceConnection;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.DensityUtils;
import com.tormelin.zone.pay.PayHelper;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.jiasoft.novelking.R;

import java.io.File;
import java.io.Serializable;

public class RealVoiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Player handle from the bound service; it is null until something assigns it, and each player
	 * call here checks for null or runs inside a try block.
	 */
	VoicePlayer voiceBinder;
	/**
	 * Starts as null so the first setPlayState call always differs and updates the views.
	 */
	PlayState playState;

	public enum PlayState {
		start, pause, loadding;
	}

	/**
	 * Appended to bookId to form the bookshelf and database key, and stripped again by setBookId.
	 */
	public static String bookKeySuffix = "_RL";
	
	public static String bookIdKey = "realvoicebookid", chapterIndexKey = "chapterIndex",
			bookNameKey = "bookname", bookCoverKey = "bookcover",
			authorKey = "author";
	
    /**
     * chapterRequestCode tags the chapter list launch so onActivityResult can recognise its
     * result.
     */
    public static int chapterRequestCode = 313179084, defaultCode = 147147;

	TextView bookAuthorView, bookAnchorView, bookCoinView, bookStatusView, bookDescView,
			totalPositionView, currentPositionView, clockTextView, chapterNameView;
	
	SeekBar voiceSeekBar;
	private ImageView contentView;
	IDrawablePullover imagePuller;
	private ProgressBar loadingBar;
	private TextView voicePreView, startView, voiceNextView;
	View mainBgView, goTextView;
	private View rewardView, clockView;

	Dialog dialog;

	/**
	 * Interval passed to AppUtils.canClick to ignore repeated taps on the reward button.
	 */
	private final int clickInterval = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realvoice);
		imagePuller = ImageLoader.getInstance();
		// Reset so that a rerun through onNewIntent applies the play state afresh.
		playState = null;

		// Must run before the bundle below is built, because that bundle carries bookId to the
		// service.
		readBookIdFromIntent();

		initViews();

		// Runs after initViews because it writes into qualityViews, which initViews fills.
		updateQualityLabels();

		Bundle bundle = new Bundle();
		bundle.putString(bookIdKey, bookId);
		
		Intent service = new Intent(this, VoiceManagerService.class);
		service.putExtras(bundle);

		// Starting the service as well as binding it keeps it running after unbindVoiceService.
		startService(service);

		showWaiting(0);
		EventTracker.trackEventWithValue(RealVoiceActivity.this, "970001", "有声_本地");
		serviceConnection = new PlayerConnection(this);
		// The bind result is kept so unbindVoiceService only unbinds a connection that was made.
		serviceBound = com.tormelin.common.ServiceBindHelper.getInstance().bindService(this, VoiceManagerService.class, bundle, serviceConnection,
						Context.BIND_AUTO_CREATE, true);
	}

	VoiceServiceConnection serviceConnection;

	private boolean serviceBound;

	private NavigationBar navigationBar;

	/* 音频句柄 */
	VoicePlayer.Callback voiceCallback = new VoiceStateCallback(this);

	/**
	 * Builds a request URL for protocol 3013 with the BookId parameter and pulls it as a
	 * BaseResponse, passing null for the remaining arguments.
	 */
	final void sendBookRequest()
	{
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		String url = netWriter.url(3013);
		new com.tormelin.common.data.DataPullTask().pull(com.tormelin.common.data.DataPullTask.PullType.ACT, 3013, url, ProtocolData.BaseResponse.class, null, null, null, true);
	}
	
	public static final int REQUEST_CODE_UNUSED = 5;
 
	/**
	 * 从intent中读出bookId
	 */
	private void readBookIdFromIntent() {
		// bookId changes only when the extras hold bookIdKey; otherwise it keeps its current
		// value, which is "" on a fresh instance.
		Intent intent = getIntent();

		Bundle extra = intent.getExtras();
		if (extra != null && extra.containsKey(bookIdKey)) {
			bookId = getIntent().getStringExtra(bookIdKey);
			setBookId(bookId);
		}
	}

	/**
	 * Index into qualityViews, qualityIconIds and qualityLabelIds, which each hold four entries,
	 * so it must be 0 to 3.
	 */
	int qualityIndex = 0;

	View choiceQualityView;

	/* 点击了品质按钮响应 */
	private View.OnClickListener qualityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Selects only the tapped view, clears the rest and records its position as the new
			// quality.
			for (int i = 0; i < qualityViews.length; i++) {
				if (qualityViews[i] != v) {
					qualityViews[i].setSelected(false);
				} else {
					qualityViews[i].setSelected(true);
					qualityIndex = i;
				}
			}
			applyQuality(qualityIndex);

		}
	};

	/* 选择定时器时间的响应 */
	private View.OnClickListener clockClickListener = new ClockClickListener(this);

	/* 进度条拖动的响应 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new VoiceSeekBarListener(this);

	/** 图片资源id表 */
	private int qualityIconIds[] = { 
			R.drawable.voice_type_lq, 
			R.drawable.voice_type_hq, 
			R.drawable.voice_type_sq,
			R.drawable.voice_type_au };
	
	/** 应用用户选择的品质 */
	public void applyQuality(int quality) {
		// A quality outside 0 to 3 throws ArrayIndexOutOfBoundsException; the chosen icon replaces
		// the right navigation button and the panel closes.
		int resId = qualityIconIds[quality];
		navigationBar.setUpRightViewBg(getResources().getDrawable(resId));
		choiceQualityView.setVisibility(View.GONE);
		VoiceSettings.setQuality(quality);
	}

	@Override
	public boolean onFlingExitExcute() {
		return false;
	}

	TextView[] qualityViews = new TextView[4];

	/**
	 * Holds six entries, so the clock item array must not be longer, or the loop in initViews
	 * overruns it.
	 */
	TextView[] clockViews = new TextView[6];

	/**
	 * 根据秒数显示时间字符串
	 * 
	 * @param second
	 *            ，秒数
	 * @return 时间字符串
	 */
	public String getTimeStringFromSecond(int second) {
		// Hours are dropped: 3725 seconds gives 3725 % 3600 = 125, so minute 2 and second 5, shown
		// as "02:05".
		StringBuffer timeBuffer = new StringBuffer();
		int minute = ((second % 3600) / 60);
		timeBuffer.append((minute < 10) ? "0" + minute + ":" : minute + ":");
		int sc = ((second % 3600) % 60);
		timeBuffer.append((sc < 10) ? "0" + sc : "" + sc);
		return timeBuffer.toString();
	}

	/** 加载封面 */
	public void loadCover(String url) {
		// The cover is first pulled into the cover view's background; when goTextView carries an
		// action tag, the cover image is set to a selector. The drawable is then pulled again for
		// CoverResultListener.
		imagePuller.pullForViewBg(url,
			R.drawable.default_detail_book_bg, 0, 0, 0, bookCoverView);
		if(goTextView.getTag() != null) {
			bookCoverView.setImageResource(R.drawable.voice_book_cover_selector);
		}
		
		imagePuller.pullDrawable(this, url, BookCoverLayout.CoverType.getResId(BookCoverLayout.CoverType.DEFAULT), 0, 0, 0,
						new CoverResultListener(this));
	}

	/**
	 * 初始化各种view
	 */
	public void initViews() {
		qualityIndex = VoiceSettings.getQuality();

		navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
		navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
		navigationBar.setBarOpaque(0, true);
		navigationBar.setUpRightViewBg(getResources().getDrawable(qualityIconIds[qualityIndex]));
		navigationBar.setUpRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the quality panel; on opening, only the current qualityIndex is marked
				// selected.
				if(choiceQualityView.getVisibility() == View.VISIBLE)
					choiceQualityView.setVisibility(View.GONE);
				else {
					for(int i=0;i<qualityViews.length;i++) {
						qualityViews[i].setSelected(false);
					}
					qualityViews[qualityIndex].setSelected(true);
					choiceQualityView.setVisibility(View.VISIBLE);
				}
				
			}
		});
		// 选择品质的界面
		choiceQualityView = findViewById(R.id.choice_quality_view);
		// Tapping the panel outside its items reaches onClick, which hides it; clockView below
		// works the same way.
		choiceQualityView.setOnClickListener(this);
		// 选择定时器播放的界面
		clockView = findViewById(R.id.clock_view);
		clockView.setOnClickListener(this);
		// 背景
		mainBgView = findViewById(R.id.main_bg);
		goTextView = findViewById(R.id.go_text);

		loadingBar = (ProgressBar) findViewById(R.id.loading);
		bookCoverView = (ImageView) findViewById(R.id.book_cover);
		bookCoverView.setOnClickListener(this);
		voiceSeekBar = (SeekBar) findViewById(R.id.voice_seek);
		voiceSeekBar.setOnSeekBarChangeListener(seekBarListener);
		bookNameView = (TextView) findViewById(R.id.book_name);
		bookAuthorView = (TextView) findViewById(R.id.book_author);
		bookAnchorView = (TextView) findViewById(R.id.book_anchor);
		bookCoinView = (TextView) findViewById(R.id.book_coin);
		bookStatusView = (TextView) findViewById(R.id.book_statu);
		bookDescView = (TextView) findViewById(R.id.book_desc);
		chapterNameView = (TextView)findViewById(R.id.chapter_name);
		currentPositionView = (TextView) findViewById(R.id.current_position);
		totalPositionView = (TextView) findViewById(R.id.total_position);
		contentView = (ImageView) findViewById(R.id.content);
		voicePreView = (TextView) findViewById(R.id.voice_pre);
		startView = (TextView) findViewById(R.id.start);
		voiceNextView = (TextView) findViewById(R.id.voice_next);
		clockTextView = (TextView) findViewById(R.id.clock);
		clockTextView.setOnClickListener(this);
		startView.setOnClickListener(this);
		voiceNextView.setOnClickListener(this);
		voicePreView.setOnClickListener(this);
		qualityViews[0] = (TextView) findViewById(R.id.voice_lq);
		qualityViews[1] = (TextView) findViewById(R.id.voice_hq);
		qualityViews[2] = (TextView) findViewById(R.id.voice_sq);
		qualityViews[3] = (TextView) findViewById(R.id.voice_auto);

		for (int i = 0; i < qualityViews.length; i++) {
			qualityViews[i].setOnClickListener(qualityClickListener);
		}
		qualityIndex = VoiceSettings.getQuality();
		qualityViews[qualityIndex].setSelected(true);
		// 选择定时器播放时间的监听
		clockViews[0] = (TextView) findViewById(R.id.clock_10);
		clockViews[1] = (TextView) findViewById(R.id.clock_20);
		clockViews[2] = (TextView) findViewById(R.id.clock_30);
		clockViews[3] = (TextView) findViewById(R.id.clock_40);
		clockViews[4] = (TextView) findViewById(R.id.clock_60);
		clockViews[5] = (TextView) findViewById(R.id.clock_close);
		String[] items = getResources().getStringArray(
				R.array.voice_clock_items);
		// Labels come from the string array, and each clock view shares one listener.
		for (int i = 0; i < items.length; i++) {
			clockViews[i].setText(items[i]);
			clockViews[i].setOnClickListener(clockClickListener);
		}

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转章节页面
				RealVoiceActivity.this.startActivityForResult(
						new Intent(RealVoiceActivity.this,
								RealVoiceChapterActivity.class), chapterRequestCode);
			}
		});
		rewardView = findViewById(R.id.reward);
		rewardView.setOnClickListener(this);
	}

	/** 更新清晰度列表 */
	public void updateQualityLabels() {
		
		// qualityLabelIds is in the same order as qualityViews: low, high, super, auto.
		for (int i = 0; i < this.qualityViews.length; i++){
			qualityViews[i].setText(getString(qualityLabelIds[i]));
		}
	}

	/** 清晰度界面标签ID */
	private int[] qualityLabelIds = { R.string.voice_quality_item_lq,
			R.string.voice_quality_item_hq, R.string.voice_quality_item_sq,
			R.string.voice_quality_item_auto, };   

	

	/** 隐藏定时器控制界面 */
	public void hideClockView() {
		clockView.setVisibility(View.GONE);
	}
	
	/** 显示定时器控制界面 */
	public void showClockView() {
		clockView.setVisibility(View.VISIBLE);
	}

	/* 监听几个button */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start:
			boolean isDowned = false;
			try {
				String path = voiceBinder.getCurrentPath();
				String filePath = new VoiceFileHelper(this).getFilePath(path);
				File file = new File(filePath);
				isDowned = file.exists();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The no-wifi dialog appears only when the player is idle, the hint is due for this
			// book key and the audio file is not stored locally. Otherwise playback toggles at
			// once. If voiceBinder is null, the path lookup throws and is caught, leaving isDowned
			// false.
			if (voiceBinder != null && !voiceBinder.isPlaying()
					&& VoiceSettings.shouldHintNoWifi(bookId + bookKeySuffix)
					&& !isDowned) {
				VoiceDialogs.showNoWifiDialog(this, R.string.voice_no_wifi_listener, R.string.cancel,
						R.string.continue_listener, new ContinueListeningListener(this), null, bookId + bookKeySuffix);
			} else {
				togglePlay();
			}
			break;
		case R.id.book_cover:
			// The tag holds an action string set elsewhere; without it the cover tap does nothing.
			if(goTextView.getTag() != null) {
				executeNdAction((String)goTextView.getTag());
			}
			break;
		case R.id.reward:
			openReward();
			break;
		case R.id.voice_pre:
			if (voiceBinder != null) {
				voiceBinder.playPrevious();
			}
			break;
		case R.id.voice_next:
			if (voiceBinder != null) {
				voiceBinder.playNext();
			}
			break;
		case R.id.clock:
			showClockView();
			break;
		case R.id.choice_quality_view:
			choiceQualityView.setVisibility(View.GONE);
			break;
		case R.id.clock_view:
			hideClockView();
			break;
		}
	}

	final void togglePlay() {
		if (voiceBinder != null) {
			voiceBinder.togglePlay();
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding first clears the player callback. A paused or idle player is then stopped,
		// while one that is playing keeps going in the started service.
		unbindVoiceService();
		if (voiceBinder != null && !voiceBinder.isPlaying()) {
			voiceBinder.stop();
		}
		voiceCallback = null;
		super.onDestroy();
	}

	/** 设置切换前后章节按钮的状态 */
	void setSkipButtonsDimmed(boolean dimmedLeft, boolean dimmedRight) {
		// true dims the button and false restores full opacity.
		if (dimmedLeft) {
			setViewsDimmed(true, voicePreView);
		} else {
			setViewsDimmed(false, voicePreView);
		}
		if (dimmedRight) {
			setViewsDimmed(true, voiceNextView);
		} else {
			setViewsDimmed(false, voiceNextView);
		}
	}

	/**
	 * 将view设置为变暗或不变暗状态
	 * 
	 * @param dimmed
	 *            ，若为true则变暗，false相反
	 * @param views
	 *            ,需要设置的view
	 */
	public void setViewsDimmed(boolean dimmed, View... views) {
		for (View view : views) {
			Drawable drawable = view.getBackground();
			if (dimmed) {
				// Alpha 125 of 255 gives about half opacity; the view must have a background
				// drawable.
				drawable.setAlpha(125);
			} else {
				drawable.setAlpha(255);
			}
		}
	}

	void setPlayState(PlayState state) {
		// Repeated states are ignored. loadding has no icon case, so the last start or pause icon
		// stays while the spinner replaces the button.
		if (state != playState) {
			playState = state;
			if (startView != null) {
				switch (playState) {
				case start:
					startView.setBackgroundResource(R.drawable.voice_start);
					break;
				case pause:
					startView.setBackgroundResource(R.drawable.voice_pause);
					break;
				}
				if (playState != PlayState.loadding) {
					loadingBar.setVisibility(View.GONE);
					startView.setVisibility(View.VISIBLE);
				} else {
					startView.setVisibility(View.GONE);
					loadingBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void unbindVoiceService() {
		if (serviceBound) {
			// The callback is cleared before unbinding so the player no longer reports to this
			// activity.
			if (voiceBinder != null) {
				voiceBinder.setCallback(null);
			}
			com.tormelin.common.ServiceBindHelper.getInstance().unbindService(getApplicationContext(), VoiceManagerService.class, serviceConnection, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picking the chapter that is already current toggles play; any other chapter is played
		// from its start. A non-numeric index throws inside the try and is only logged.
		if (resultCode == RESULT_OK) {
			if (requestCode == chapterRequestCode) {
				Serializable selectChapter = data.getSerializableExtra("selectChapter");
				if(selectChapter instanceof ProtocolData.Response_1009_PandaChapterInfoForBinary) {
					ProtocolData.Response_1009_PandaChapterInfoForBinary pandaChapterInfoForBinary = 
												(ProtocolData.Response_1009_PandaChapterInfoForBinary) selectChapter;
					try {
						if(voiceBinder != null) {
							if(voiceBinder.getChapterIndex() != Integer.valueOf(pandaChapterInfoForBinary.index)){
								voiceBinder.playChapter(pandaChapterInfoForBinary);
							} else {
								voiceBinder.togglePlay();
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 打开打赏
	 */
	public void openReward() {
		// 是否连续点击
        if(!com.tormelin.storage.AppUtils.canClick(R.id.reward, clickInterval)){
        	return;
        }
        
        // An empty or "0" id means no book is loaded, so the reward screen is not opened.
        if(TextUtils.isEmpty(bookId) || "0".equals(bookId)){
        	return;
        }
        
        Intent intent = new Intent(this, DeatilRewardActivity.class);
        intent.putExtra("bookId", bookId);
        startActivity(intent);
	}
	
	public void buyBatch(String divIndex)
	{
		// Builds a result with code -12 and the insufficient-balance text for PayHelper to handle;
		// account details are added only when a user is logged in.
		ResultMessage msg = new ResultMessage(-12,
				"10011",
				mContext.getString(R.string.batch_buy_no_money));
		if (SessionManager.getUserInfo() != null) {
			msg.account = SessionManager.getUserInfo().getAccount();
			msg.userId = String.valueOf(SessionManager.getUserInfo().getUserId());
		}
		// Integer.valueOf throws NumberFormatException for a non-numeric divIndex.
		msg.divIndex = Integer.valueOf(divIndex);
		msg.autoBuy = false;
		PayHelper.getInstance().handleResult(this, ImageLoader.getInstance(), msg, new BatchBuyListener(this), true);
	}
	
	@Override
	public void finish() {
		// A missing item is looked up by the suffixed key, so a book added during this session is
		// found.
		if(bookShelfItem == null) {
			bookShelfItem = BookShelfHelper.findItem(bookId + bookKeySuffix);
		}
		if (bookShelfItem != null) {
			if(bookShelfItem != null) {
				BookShelfHelper.updateLastReadTime(System.currentTimeMillis(), getDBBookId(), bookShelfItem.path);
			}
			DensityUtils.setBackTarget(DensityUtils.Target.BookShelf);
			finishBase();
		} else {
			// When the book is not on the shelf, closing waits for the user's answer, which
			// JoinBookShelfListener handles.
			com.tormelin.ui.dialog.ConfirmDialog dialog = new com.tormelin.ui.dialog.ConfirmDialog(
					RealVoiceActivity.this,
					R.string.hite_humoral,
					R.string.hint_exit_bookshelf_tip,
					R.string.cancel,
					R.string.join_the_bookshelf);
			dialog.show();
			dialog.setOnButtonListener(new JoinBookShelfListener(this));
		}
	}
	
	public void finishBase() {
		// Closes without the bookshelf check in finish().
		super.finish();
	}

	/** 加入书架item */
	com.tormelin.bookshelf.BookShelfManager.BookShelfItem bookShelfItem;
	
	/** 书籍id */
	String bookId = "";
	
	@Override
	protected void onStop() {
		super.onStop();
		// onStop and onStart tell the player when the screen is hidden or shown.
		if (voiceBinder != null) {
			voiceBinder.onActivityStop();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (voiceBinder != null) {
			voiceBinder.onActivityStart();
		}
	}

	/** 设置书籍id */
	public void setBookId(String bookId) {
		// replaceAll removes every occurrence of the suffix, so "8807_RL" becomes "8807"; a null
		// argument throws.
		this.bookId = bookId.replaceAll(bookKeySuffix, "");
	}

	/** 获取数据库中保存的书籍id */
	public String getDBBookId() {
		// Turns "8807" back into "8807_RL", the key used for the bookshelf and the database.
		return bookId + bookKeySuffix;
	}
	
	TextView bookNameView;

	private ImageView bookCoverView;

	/** 先关闭弹出的选择界面，再执行返回 */
	@Override
	public void onBackPressed() {
		// Open panels close one at a time before back leaves the screen.
		if (choiceQualityView.getVisibility() == View.VISIBLE) {
			choiceQualityView.setVisibility(View.GONE);
		} else if (clockView.getVisibility() == View.VISIBLE) {
			clockView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance runs the whole setup again with the new intent: views are looked up
		// again, the service is started and a second binding is made.
		setIntent(intent);
		// setIntent comes first so that readBookIdFromIntent, which calls getIntent(), sees the
		// new book id.
		onCreate(intent.getExtras());
	}

	public void exitActivity() {
		// Like finishBase, it closes without the bookshelf prompt.
		super.finish();
	}
	
}
