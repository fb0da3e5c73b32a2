package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.view.NavigationBar;

import java.io.File;

public class TextViewerActivity extends ViewerActivity {
    public static final int MSG_WAITING = 4;
    public static final short DEFAULT_LINE_COUNT = 15;
    public static final int MSG_OPEN_CHAPTER = 1;
    public static final int AUTO_SCROLL_MODE_DEFAULT = 3;
    public static final int REQUEST_READ_SETTING = 1237;
    public static final int REQUEST_TYPE_SETTING = 1238;
    public static final int REQUEST_DOWNLOAD = 112;
    public static final int RESULT_FAIL = -3;
    public ButtonBroadcastReceiver buttonReceiver;
    public ReadPhoneReceiver phoneReceiver;
    NavigationBar navigationBar;
    StatePanelView statePanel;
    StateBannerView stateBanner;
    com.tormelin.common.AutoScrollTimer scrollTimer;
    boolean stopRequested;
    int lastTurnPageMode;
    boolean started;
    com.tormelin.zone.pay.charge.PayManager payManager;
    com.tormelin.changdulib.readfile.BookFileReader bookReader = null;
    com.tormelin.changdulib.readfile.BookFileReader chapterReader = null;
    TextDraw textDraw = null;
    private int jumpSectOffset = 0;
    long jumpLocation = 0L;
    volatile boolean autoScrolling = false;
    View menuView = null;
    private Button searchButton = null;
    EditText editText = null;
    File jumpFile = null;
    private boolean canJump = true;
    private String jumpFileName = null;
    boolean searching = false;
    String searchKeyword = null;
    com.tormelin.changdulib.readfile.TextSearcher searcher = null;
    boolean jumpShowing = false;
    private Bundle savedBundle = null;
    String searchResult = null;
    private boolean jumped = false;
    com.tormelin.listen.ActivityResultHandler resultHandler = null;
    int maxScrollStep;
    int baseScrollTime;
    public Handler chapterHandler;
    Handler uiHandler;
    com.tormelin.listen.ListenEngine listenEngine;
    Handler delayHandler;
    View.OnClickListener clickListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        com.tormelin.bookread.epub.EpubHelper.onActivityResult(requestCode, resultCode, intent);
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 1654) {
            finish();
        }
        if (requestCode == 101 && textDraw != null) {
            textDraw.setBookNotes(chapterIndex, chapterName);
            textDraw.refreshPage();
            refreshProgress();
        }
        if (requestCode == 232 && resultCode == -1) {
            // This reads extras from intent without a null check, so this request code needs a
            // result intent carrying the serialized chapter object.
            ChapterHandlerObject chapterObject = (ChapterHandlerObject) intent.getExtras()
                    .getSerializable("cm_chapter_handerobj");
            if (chapterHandler != null && chapterObject != null) {
                chapterHandler.sendMessage(chapterHandler.obtainMessage(1, chapterObject));
            }
        }
        if (requestCode == 231) {
            if (resultCode == 0 || resultCode == 3) {
                if (intent != null) {
                    String path = intent.getExtras().getString("absolutePath");
                    String name = intent.getExtras().getString("chapterName");
                    bookExtras = intent.getExtras();
                    // Same file and chapter: only move to the new position
                    if (filePath.equals(path) && textDraw != null && (chapterName == null || chapterName.equals(name))) {
                        textDraw.getPageCache().clear();
                        long location = bookExtras.getLong("location");
                        int sectOffset = bookExtras.getInt("sectOffset");
                        viewerHandler.sendEmptyMessage(4);
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                            textDraw.setOffset(location, sectOffset, true, false);
                        }
                        refreshProgress();
                        return;
                    }
                    filePath = intent.getExtras().getString("absolutePath");
                    chapterName = intent.getExtras().getString("chapterName");
                    // 46 is the character '.'. The extension is taken lowercased from the last
                    // dot; a path with no dot keeps the previous extension.
                    int dotIndex = filePath.lastIndexOf(46);
                    fileExtension = dotIndex >= 0 ? filePath.toLowerCase().substring(dotIndex) : fileExtension;
                    bookExtras = intent.getExtras();
                    viewerHandler.sendEmptyMessage(4);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }
                    // The waiting message and waiting flag go out before the reopen message, so
                    // the wait state shows before the file is reopened.
                    viewerHandler.sendEmptyMessage(2);
                }
                return;
            }
            // For these result codes, the returned intent is started as a new screen and this
            // viewer is closed.
            if (resultCode == 2 || resultCode == 5 || resultCode == 8 || resultCode == 4 || resultCode == 6
                    || resultCode == 7) {
                startActivity(intent);
                finish();
                return;
            }
        }
        if (requestCode == 1236 && resultCode == -1) {
            openBook(null, intent);
        } else if (requestCode == 1239 && resultCode == -1) {
            openBook(null, intent);
        } else if (requestCode == 9990 && resultCode == -1 && intent != null) {
            hideMenu();
            startActivity(intent);
            finish();
        } else if (requestCode == 1655) {
            if (settingContent.needReload()) {
                viewerHandler.sendEmptyMessage(4);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == -1) {
                jumpChapter(intent.getIntExtra("chapterIndex", 0), false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 10010) {
            if (resultCode == -1) {
                jumpChapterInList(intent.getIntExtra("chapterIndex", 0), false, 0, 0);
            } else if (resultCode == -1430) {
                finish();
            }
        } else if (requestCode == 5698) {
            viewerHandler.sendEmptyMessage(4);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            viewerHandler.sendEmptyMessage(1);
        } else {
            if (requestCode == 989 && resultCode == 45) {
                Bundle extras = intent.getExtras();
                long location = extras.getLong("location");
                int sectOffset = extras.getInt("sectOffset");
                int actualOffset = extras.getInt("actualOffset");
                com.tormelin.changdulib.util.LogUtils.debug("chapter jump to:" + location);
                jumpLocation = location;
                jumpSectOffset = sectOffset;
                // The position is applied to the live text view when it exists. Otherwise it is
                // stored in the saved state or in the book extras, so it is used when the view is
                // built.
                try {
                    if (textDraw != null) {
                        // Marks that a jump already happened, so a later restore of the position
                        // can tell the user moved.
                        jumped = true;
                        textDraw.jumpTo(location, sectOffset, actualOffset);
                        refreshProgress();
                    } else if (savedBundle != null) {
                        savedBundle.putLong("offset", location);
                        savedBundle.putInt("index", sectOffset);
                        savedBundle.putInt("actualOffset", actualOffset);
                    } else {
                        bookExtras.putLong("location", location);
                        bookExtras.putInt("sectOffset", sectOffset);
                        bookExtras.putInt("actualOffset", actualOffset);
                    }
                } catch (Exception e) {
                    com.tormelin.changdulib.util.LogUtils.printException(e);
                }
            }
            // Reopens the online book only for a logged-in user whose launch URL is a read-online
            // or listen-online action. A missing result intent means no auto scroll and no auto
            // play.
            if (requestCode == 1 && com.tormelin.zone.sessionmanage.SessionHelper.isLogin() && resultCode == 0
                    && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
                    .getString("key_primeval_url").contains("ndaction:readonline")
                    || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
                boolean autoScroll;
                int autoPlay;
                if (intent != null) {
                    autoScroll = intent.getBooleanExtra("key_auto_scroll", false);
                    autoPlay = intent.getIntExtra("key_auto_playbook", 0);
                } else {
                    autoPlay = 0;
                    autoScroll = false;
                }
                openOnlineBook(autoScroll, autoPlay, false, false);
            }
            if (requestCode == -1 && com.tormelin.zone.sessionmanage.SessionHelper.isLogin() && resultCode == 0
                    && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
                    .getString("key_primeval_url").contains("ndaction:readonline")
                    || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
                reopenOnlineBook(false, false);
            }
            if (requestCode == 1237) {
                settingContent.setRefreshRequired(true);
            } else if (requestCode == 1240 && resultCode == -1 && payManager != null) {
                payManager.onPaySuccess();
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The search key closes an open menu first. It opens search only when no menu is showing.
        if (isMenuShowing()) {
            hideMenu();
            hideToolbars();
        } else if (searchButton != null) {
            searchButton.performClick();
        }
        // Always reports the search request as handled.
        return true;
    }

    /**
     * Sets a flag only. Whatever polls stopRequested decides when to stop.
     */
    final void requestStop() {
        stopRequested = true;
    }

    private void startScrollNow() {
        textDraw.setScrolling(true);
        textDraw.startAutoScroll();
    }

    public boolean supportsAutoScroll() {
        return true;
    }

    private void startAutoScrollThread() {
        new AutoScrollThread(this).start();
    }

    final synchronized void beginAutoScroll() {
        if (textDraw != null) {
            textDraw.resetAutoScroll();
        }
        lastTurnPageMode = settingContent.getTurnPageMode();
        // Mode 1 is rewritten to 3 before the switch, so the switch sees mode 1 only if the setter
        // keeps it. Otherwise the thread-based start runs.
        if (settingContent.getAutoScrollMode() == 1) {
            settingContent.setAutoScrollMode(3);
        }
        int speed = settingContent.getAutoScrollSpeed();
        textDraw.setSpeed(speed);
        // Support is the global setting only while this activity reports auto scroll as supported.
        textDraw.setSupport(supportsAutoScroll()
                ? com.tormelin.setting.SettingManager.getInstance().autoScrollSupported : false);
        switch (settingContent.getAutoScrollMode()) {
            case 1:
                // Starts scrolling at once when the text view can; otherwise it falls back to the
                // background thread.
                if (textDraw.canStartAutoScroll()) {
                    startScrollNow();
                    break;
                }
                startAutoScrollThread();
                break;
            default:
                startAutoScrollThread();
                break;
        }
    }

    /** Returns the scroll step in pixels and the scroll time for the given speed percent. */
    private int[] getScrollParams(int percent) {
        int baseTime = this.baseScrollTime;
        int maxStep = this.maxScrollStep;
        int[] params = {0, 0};
        params[0] = 1;
        // Speed is a percent; higher percent gives a smaller step and a longer time. With maxStep
        // 11 and percent 50 the step is rint(50 * 0.01 * 10 + 1) = 6. Percent 100 gives 1 and
        // percent 0 gives maxStep.
        params[0] = (int) (percent == 100 ? 1.0 : Math.rint((100 - percent) * 0.01 * (maxStep - 1) + 1.0));
        // Caps the step at maxStep, so a percent above 100 or a maxStep below 1 cannot push the
        // step past the configured maximum.
        params[0] = Math.min(params[0], maxStep);
        // Time grows linearly from baseTime at 0 percent to twice baseTime at 100 percent; with
        // baseTime 20 and percent 50 it is 30.
        params[1] = (int) (baseTime * (1.0 + percent * 0.01));
        com.tormelin.changdulib.util.LogUtils.error("scroll time " + params[1] + " scroll pilex state[0] " + params[0]);
        return params;
    }

    /**
     * Clears the flag before stopping the timer, so code reading the volatile flag sees scrolling
     * as ended even if stop blocks.
     */
    private void stopAutoScroll(boolean z) {
        autoScrolling = false;
        if (scrollTimer != null) {
            scrollTimer.stop(z);
        }
    }

    private void jumpToPercent(float percent) {
        if (textDraw != null) {
            if (textDraw.isPageBitmapInitializing()) {
                if (!canJump) {
                    return;
                }
                canJump = false;
                // Wait for the page bitmap to finish initializing
                int tries;
                // Polls at most 17 times, 100 ms apart, so the caller thread blocks for up to
                // about 1.7 seconds. canJump keeps a second caller from starting another wait
                // while this one runs.
                for (tries = 0; tries <= 16 && textDraw.isPageBitmapInitializing(); tries++) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        com.tormelin.changdulib.util.LogUtils.printException(e);
                    }
                }
                // Resets canJump before the early return below, so a slow initialization does not
                // block later jumps.
                canJump = true;
                // Gives up when the wait used more than 12 polls, which also covers the loop
                // ending while still initializing.
                if (tries > 12) {
                    com.tormelin.changdulib.util.LogUtils.debug("Page bitmap init too long ...");
                    return;
                }
            }
            long offset = 0L;
            try {
                // The chapter reader takes precedence over the whole-book reader, so the percent
                // is relative to the current chapter file when one is open.
                long target = (long) ((chapterReader != null ? chapterReader.getFileLength()
                        : bookReader.getFileLength()) * percent);
                // At exactly 100 percent the offset backs off 40 bytes so the last page still has
                // text to lay out; for a length of 1000 the offset becomes 960. Targets of 40 or
                // less are used unchanged.
                offset = percent == 1.0F && target > 40L ? target - 40L : target;
            } catch (Exception e) {
                com.tormelin.changdulib.util.LogUtils.printException(e);
            }
            // If reading the length failed, the offset stays 0 and the jump goes to the start.
            textDraw.setOffset(offset, 0, false, true);
            com.tormelin.changdulib.util.LogUtils.debug("jump to" + offset + "," + percent);
            refreshProgress();
        }
    }

    final void clearSearch() {
        // Does nothing unless a search is active. The keyword, result and flags are reset only
        // together with stopping the searcher.
        if (searcher != null) {
            searcher.stop();
            searcher = null;
            searchKeyword = null;
            searchResult = null;
            searching = false;
            if (textDraw != null) {
                textDraw.clearSearchResult();
                textDraw.refreshPage();
                textDraw.invalidate();
            }
        }
    }

    final void hideSearchKeyboard() {
        // Only acts while the field can take focus. Focus is moved to a placeholder view before
        // clearing, so the field does not take focus back at once.
        if (editText != null && editText.isFocusable()) {
            com.tormelin.util.KeyboardUtils.hideSoftInput(editText);
            View view = findViewById(com.jiasoft.novelking.R.id.view_focus);
            if (view != null) {
                view.requestFocus();
                view.requestFocusFromTouch();
            }
            editText.clearFocus();
            if (textDraw != null) {
                textDraw.setKeyWorkRequest(false);
            }
        }
    }

    /** Shows the jump panel: 1 for the end of the book part, otherwise the head. */
    private void showJumpPanel(int direction) {
        try {
            if (menuView.getVisibility() == 0) {
                hideMenu();
            }
            // Each panel opens at most once while jumpShowing is set, and not while one is already
            // showing.
            if (!isJumpPanelShowing() && !jumpShowing) {
                // When auto scroll reaches the end, it stops scrolling instead of showing the end
                // panel.
                if (autoScrolling && direction == 1) {
                    stopAutoScroll(false);
                    updateAutoScroll(true, false, 0, true, false);
                } else {
                    jumpShowing = true;
                    // Archive files are handled below by their list of entry paths rather than by
                    // chapter or next and previous files.
                    if (!isFileType(".zip") && !isFileType(".rar")) {
                        if (direction == 1) {
                            if (isOnlineBook()) {
                                // For an online book, progress is forced to 100 percent only on
                                // its last chapter. Local files always show 100 percent at the
                                // end.
                                if (chapterList != null && chapterIndex >= chapterList.getChapterCount() - 1) {
                                    if (statePanel != null) {
                                        statePanel.setPercent(1.0F);
                                    }
                                    if (stateBanner != null) {
                                        stateBanner.setPercent(1.0F);
                                    }
                                }
                            } else {
                                if (statePanel != null) {
                                    statePanel.setPercent(1.0F);
                                }
                                if (stateBanner != null) {
                                    stateBanner.setPercent(1.0F);
                                }
                            }
                            com.tormelin.changdulib.util.LogUtils.debug("show Jump_end");
                            if (isFileType(".txt")) {
                                findViewById(com.jiasoft.novelking.R.id.di_end2).setVisibility(0);
                            } else if (isFileType(".ndb")) {
                                findViewById(com.jiasoft.novelking.R.id.di_end2).setVisibility(8);
                            } else {
                                findViewById(com.jiasoft.novelking.R.id.di_end2).setVisibility(0);
                            }
                            if (openerType != null && openerType.equals("RARBrowser")) {
                                findViewById(com.jiasoft.novelking.R.id.jumpgoal_end).setVisibility(8);
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                        .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                        .setText(getResources()
                                        .getString(com.jiasoft.novelking.R.string.common_button_return));
                            } else if (isOnlineBook() && getIntent().getExtras().getString("key_primeval_url") != null
                                    && (getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:readonline") || getIntent().getExtras()
                                    .getString("key_primeval_url").contains("ndaction:listenonline"))) {
                                String title = getChapterName(bookId, chapterIndex + 1);
                                if (title != null && !title.equals("")) {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(title);
                                } else if (hasChapterList()) {
                                    // Chapter lists are loaded in pages of 20
                                    int pageIndex = (chapterIndex + 1) / 20 + 1;
                                    if (chapterList != null) {
                                        if (chapterList.getPageIndex() != pageIndex) {
                                            // Reloads the chapter list when the loaded page is not
                                            // the one holding the next chapter. The name is then
                                            // read from chapterNames, assuming it matches that
                                            // page.
                                            loadChapterList(-2, false, true, false, isAutoPurchase(), false, null, null);
                                        }
                                    } else {
                                        loadChapterList(-2, false, true, false, isAutoPurchase(), false, null, null);
                                    }
                                    // A next index past the last chapter shows the "none" label.
                                    if (chapterIndex + 1 > chapterList.getChapterCount() - 1) {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                .setText(com.jiasoft.novelking.R.string.common_label_none);
                                    } else if (chapterNames != null && !chapterNames.isEmpty()) {
                                        int indexInPage = (chapterIndex + 1) % 20;
                                        // An index beyond the names loaded for the page shows
                                        // "none" rather than failing.
                                        if (indexInPage <= chapterNames.size() - 1) {
                                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                    .setText(chapterNames.get(indexInPage));
                                        } else {
                                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                    .setText(com.jiasoft.novelking.R.string.common_label_none);
                                        }
                                    } else {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText("");
                                    }
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText("");
                                }
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end)).setTextSize(20.0F);
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                        .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                        .setText(getResources()
                                        .getString(com.jiasoft.novelking.R.string.common_button_return));
                            } else {
                                findViewById(com.jiasoft.novelking.R.id.jumplabel_end).setVisibility(0);
                                jumpFile = nextFile;
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                        .setText(getResources()
                                        .getString(com.jiasoft.novelking.R.string.common_button_return));
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                        .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                                // A name passed with the launch intent takes precedence over names
                                // taken from the file.
                                if (getIntent().getStringExtra("nextName") != null) {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                            .setText(getIntent().getStringExtra("nextName"));
                                } else if (nextFile != null) {
                                    if (isFileType(".chm")) {
                                        String title = chmFile.getItem(chmNextIndex).getTitle();
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(title);
                                    } else if (isFileType(".epub")) {
                                        int nextIndex = epubBook.getNextChapterIndex(chapterIndex);
                                        String title = epubBook.getChapter(nextIndex).getTitle();
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(title);
                                    } else {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                                .setText(nextFile.getName());
                                    }
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                            .setText(com.jiasoft.novelking.R.string.common_label_none);
                                }
                            }
                            showJumpEnd();
                        } else {
                            com.tormelin.changdulib.util.LogUtils.debug("show Jump_pre");
                            jumpFile = prevFile;
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_head))
                                    .setText(getResources()
                                    .getString(com.jiasoft.novelking.R.string.common_button_return));
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_head))
                                    .setText(getResources().getString(com.jiasoft.novelking.R.string.pre_article));
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_head)).setTextSize(20.0F);
                            if (getIntent().getStringExtra("preName") != null) {
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                        .setText(getIntent().getStringExtra("preName"));
                            } else if (prevFile != null) {
                                if (isFileType(".chm")) {
                                    String title = chmFile.getItem(chmPrevIndex).getTitle();
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(title);
                                } else if (isFileType(".epub")) {
                                    int prevIndex = epubBook.getPrevChapterIndex(chapterIndex);
                                    String title = epubBook.getChapter(prevIndex).getTitle();
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(title);
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                            .setText(prevFile.getName());
                                }
                            } else {
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                        .setText(com.jiasoft.novelking.R.string.common_label_none);
                            }
                            if (isOnlineBook() && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent()
                                    .getExtras().getString("key_primeval_url").contains("ndaction:readonline")
                                    || getIntent().getExtras().getString("key_primeval_url")
                                    .contains("ndaction:listenonline"))) {
                                String title = getChapterName(bookId, chapterIndex - 1);
                                if (title != null && !title.equals("")) {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(title);
                                } else if (hasChapterList()) {
                                    // The first chapter has no previous chapter, so no list page
                                    // is loaded for it.
                                    if (chapterIndex - 1 < 0) {
                                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                .setText(com.jiasoft.novelking.R.string.common_label_none);
                                    } else {
                                        // Same paging of 20 as for the next chapter; previous
                                        // index 19 is on page 1 at position 19.
                                        int pageIndex = (chapterIndex - 1) / 20 + 1;
                                        if (chapterList != null) {
                                            if (chapterList.getPageIndex() != pageIndex) {
                                                loadChapterList(-1, false, true, false, isAutoPurchase(), false, null, null);
                                            }
                                        } else {
                                            loadChapterList(-1, false, true, false, isAutoPurchase(), false, null, null);
                                        }
                                        if (chapterNames != null && !chapterNames.isEmpty()) {
                                            int indexInPage = (chapterIndex - 1) % 20;
                                            if (indexInPage <= chapterNames.size() - 1) {
                                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                        .setText(chapterNames.get(indexInPage));
                                            } else {
                                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                        .setText(com.jiasoft.novelking.R.string.common_label_none);
                                            }
                                        } else {
                                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                                    .setText("");
                                        }
                                    }
                                } else {
                                    ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText("");
                                }
                            }
                            if (openerType != null && openerType.equals("RARBrowser")) {
                                ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setVisibility(8);
                            }
                            showJumpHead();
                            showHeadEnd(5);
                        }
                    } else if (direction == 1) {
                        statePanel.setPercent(1.0F);
                        // Previous and next entries come from fileList around fileIndex. Past
                        // either end, jumpFileName is null and the "none" label is shown.
                        if (fileIndex + 1 < fileList.size()) {
                            String nextPath = fileList.get(fileIndex + 1);
                            // Entry paths may use either backslash or slash separators; only the
                            // name after the last one is shown.
                            if (nextPath.contains("\\")) {
                                jumpFileName = nextPath.substring(nextPath.lastIndexOf("\\") + 1);
                            } else {
                                jumpFileName = nextPath.substring(nextPath.lastIndexOf("/") + 1);
                            }
                        } else {
                            jumpFileName = null;
                        }
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_end))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.back_to_lib));
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_end))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.next_article));
                        if (jumpFileName != null) {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end)).setText(jumpFileName);
                        } else {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_end))
                                    .setText(com.jiasoft.novelking.R.string.common_label_none);
                        }
                        showJumpEnd();
                    } else {
                        // Index 0 has no previous entry.
                        if (fileIndex < 1) {
                            jumpFileName = null;
                        } else {
                            String prevPath = fileList.get(fileIndex - 1);
                            if (prevPath.contains("\\")) {
                                jumpFileName = prevPath.substring(prevPath.lastIndexOf("\\") + 1);
                            } else {
                                jumpFileName = prevPath.substring(prevPath.lastIndexOf("/") + 1);
                            }
                        }
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpother_head))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.back_to_lib));
                        ((TextView) findViewById(com.jiasoft.novelking.R.id.jumplabel_head))
                                .setText(getResources().getString(com.jiasoft.novelking.R.string.pre_article));
                        if (jumpFileName != null) {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head)).setText(jumpFileName);
                        } else {
                            ((TextView) findViewById(com.jiasoft.novelking.R.id.jumpgoal_head))
                                    .setText(com.jiasoft.novelking.R.string.common_label_none);
                        }
                        showJumpHead();
                        showHeadEnd(5);
                    }
                }
            }
        } catch (Exception e) {
            com.tormelin.changdulib.util.LogUtils.printException(e);
        }
    }

    private void showHeadEnd(int mode) {
        // Only mode 5 turns on head and end display in the text view; other values do nothing.
        if (mode == 5) {
            textDraw.setHEshow(true);
        }
    }
}
