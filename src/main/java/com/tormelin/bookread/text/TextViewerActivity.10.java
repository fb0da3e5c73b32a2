package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.tormelin.Analytics;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.changdulib.encoding.EncodingDetector;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ScreenConfig;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.DataStoreFactory;
import com.tormelin.listen.ListenController;
import com.tormelin.listen.ListenEngine;
import com.tormelin.listen.TtsEngine;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.notify.ListenNotification;
import com.tormelin.setting.ReadSettings;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AudioStateUtils;
import com.tormelin.util.DensityUtils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.ChapterItem;
import com.jiasoft.novelking.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TextViewerActivity extends ViewerActivity {

    private static final int BUTTON_ID_PLAY_PAUSE = 2;

    private static final long DELAY_MILLIS = 200L;

    private LinearLayout nowReadView;

    private LinearLayout grayView;

    boolean isAutoPlaying = false;

    String audioPath = null;

    String audioCachePath = null;

    int audioChapter;

    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                stopAutoScroll();
            }
        }
    }

    public static final int LISTEN_REQUEST_CODE = 100007;
    public static final int MSG_REFRESH_PAGE = 1238;
    public static final int MSG_REFRESH_STATE = 1240;
    public static final int MSG_RELOAD = 4;
    public static final int REQUEST_CODE = 112;

    DataPullTask dataRequester;

    private BookDataStore bookDataStore = DataStoreFactory.getBookDataStore();

    private View bottomPanel = null;

    View bottomBar = null;

    TextDraw textDraw = null;
    private Animation endAnimation = null;

    SplitController splitter;

    ServiceConnection splitConnection;

    private boolean isSplitPending = false;

    public boolean autoScroll;

    volatile boolean autoPlaying = false;

    boolean isListenScreen = false;

    ListenController autoPager = null;

    public ButtonBroadcastReceiver buttonReceiver;

    private JumpHelper jumpHelper;

    private ViewGroup recommendContainer;

    View recommendEndView;

    ListenEngine listenEngine;

    NavigationBar navigationBar;

    RecommendPagerAdapter recommendAdapter;

    com.tormelin.common.view.PagerLayout pagerLayout;
    com.tormelin.bookread.text.textpanel.StatePanelView statePanel;

    PopupWindow popupMenu;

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
                || null != bottomPanel && bottomPanel.getVisibility() == View.VISIBLE) {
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
                    chapterName = statePanel.getChapterTitle();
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
            Logger.error(e);
        }

    }

    final void stopRolling() {
        autoPlaying = false;
        autoScroll = false;
        if (null != textDraw) {
            textDraw.setRollingShow(false);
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
            Logger.log(e);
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
                if (isFileEnding(R.array.fileEndingHTML)) {
                    path = textDraw.getHtmlFilePath();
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
                bindService(intent, splitConnection,
                        BIND_AUTO_CREATE);
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    private void unbindSplitService() {
        if (null != splitter) {
            try {
                unbindService(splitConnection);
                splitter.release();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    private void startListening(boolean alreadyGetAudio) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if ((am.isMusicActive() || AudioStateUtils.isOtherAudioPlaying())
                && getTtsRate() != 1 && getTtsRate() != 2
                && getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
            // Give other players a moment to release the audio output
            try {
                Thread.sleep(DELAY_MILLIS);
            } catch (InterruptedException e) {
                Logger.error(e);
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
            if (settingContent.getTurnPageMode() == 0 && !textDraw.isOffsetAligned()) {
                textDraw.setScrollOffset((int) textDraw.getScrollOffset());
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
            if (chapterSource != null) {
                ChapterItem[] source = chapterSource.getChapters();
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
                                encodeString = UrlEncoder.encode(encodeString, "utf-8").replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            StringBuilder sb = new StringBuilder(path.substring(0, start + 1));
                            sb.append(encodeString).append(path.substring(end, path.length()))
                            ;
                            audioPath = sb.toString();
                        } else {
                            try {
                                String serverUrl = chapterSource.getBookInfo().getAudioServerUrl();
                                encodeString = UrlEncoder.encode(audioData.getAudioUrl(), "utf-8").replace("+", "%20");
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

    boolean isRecommendLoading = false;
    ArrayList<RecommendItem> recommendBooks = null;
    View endRecommendLayout = null;

    public boolean hasRecommendUrl() {
        return !TextUtils.isEmpty(recommendUrl) && !hasBookUrl();
    }

    final boolean dismissPopup() {
        boolean isDismessed = false;
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            textDraw.setNoting(false);
            textDraw.clearNoteSelection();
            textDraw.resetSelection();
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

            NdActionExecutor.execute((Activity) context, url, "", null, null);

        } else if (url.contains("actionid=40006")) {

            NdActionExecutor.execute((Activity) context, url, "", null, null);

        } else if (url.contains("actionid=40019")) {

            NdActionExecutor.execute((Activity) context, url, "", null, null);

        }
    }

    public String getCurrentCaptureTitle() {
        return textDraw.getChapterName();
    }

    private void showEndRecommend(int bookId) {
        setFullScreen(false);

        if (bottomBar.getVisibility() == View.VISIBLE
                || bottomPanel.getVisibility() == View.VISIBLE) {
            hideMenuPanel(false);
        }

        if (autoPager != null) {
            autoPager.stop();
        }

        Analytics.onEvent(this,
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

            if(!SkinManager.getInstance().isSkinWork()) {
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
    

    private void reportRecommendClick(RecommendItem item) {
        String id = item.id;
        String adtype = item.adType;

        if (!TextUtils.isEmpty(adtype) && !TextUtils.isEmpty(id)) {

            NetWriter writer = new NetWriter();
            writer.append("id", id);
            writer.append("dstat", false);

            DensityUtils.sendRequest(this, writer.url(8001));
        }
    }

    private PagerLayout initRecommendPager(int length) {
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
            pagerLayout.setFloatBottomMargin(0 - DensityUtils.dipToPx(3.0F));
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
            NewRecommendTask getRecommendTask = new NewRecommendTask(recommendUrl,
                    new NewRecommendLoadListener(this));
            String ra = "";
            String primevalUrl = getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(primevalUrl)) {
                primevalUrl = primevalUrl.toLowerCase();
                if (primevalUrl.contains("restype=5")) {
                    ra = getRecommendParam(DensityUtils.parseUrl(primevalUrl));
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
                    ra = getRecommendParam(DensityUtils.parseUrl(primevalUrl));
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

    public static final int NO_RESULT = -2;

    public static final int CANCELED = -3;
    public static final int DEFAULT_TEXT_SIZE_INDEX = 12;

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
}
