package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfData.BookInfo;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.common.DrawableUtils;
import com.tormelin.common.SkinResources;
import com.tormelin.common.view.DragGridView;
import com.tormelin.database.BookDbHelper;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.jiasoft.novelking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// This file holds one section of the text reader activity: menu setup and persistence,
// day and night theming, the bottom bar and its panels, and the screen-off receiver.
// Members used here that are declared in other sections:
//   protected boolean initTextDraw() throws Exception
//   private void checkPurchaseState()
//   final void hideMenu()
//   private void hideMenuPanel(boolean)
//   private void showJumpPanel()
//   final void showMoreSettings()
//   private final void stopAutoScroll()
//   public boolean isSupportAllowed()
//   final synchronized void applyReadSettings()
//   private void resetPendingFlag(boolean)
//   private void openNativeViewer()
//   private void launchChapterIdentify(boolean, int)
//   private void applyScrollSetting()
//   public void showScrollToast(boolean)
//   private void openWebBookChapter()
//   final boolean hasChapterRecord()
//   private void openBookDetail(boolean) throws Throwable
//   public void enterNightMode()
//   private void updateLightButton(boolean)
public class TextViewerActivity extends ViewerActivity {
    public static final int REQUEST_CODE_FIRST = 100010;

    public static final int REQUEST_CODE_SECOND = 100011;

    public static final int EXTRA_CODE = 9;

    public static final int RESULT_NONE = -1;

    public static final int RESULT_SKIP = -2;

    public static final int RESULT_FAIL = -3;

    com.tormelin.changdulib.reader.BookFile bookDataSource = null;

    TextDraw textDraw = null;

    private RelativeLayout contentLayout = null;

    long currentLocation = 0;

    volatile boolean autoPlaying = false; // 滚屏播放中

    SeekBar brightnessSeekBar = null;

    public final static int MSG_CODE_NEXT = 1238;

    public final static int MSG_CODE_BASE = 1237;

    public final static int MSG_CODE_LAST = 1240;

    private JumpHelper jumpHelper;

    private View contentPanel = null;

    TextView percentText = null;

    View bottomBar = null;

    private View bottomPanel = null;

    private float progressPercent = 0f;

    com.tormelin.common.AutoScrollController autoScrollController;

    private boolean menuHideSkipped = false;

    StatePanelView statePanel;

    public long openTime;

    private Button prevButton;

    private Button jumpButton;

    private Button nextButton;

    private View menuPanel;

    private Button moreSettingButton;

    private Button fontButton;

    private ImageView lightMinIcon;

    private ImageView lightMaxIcon;

    private TextView fontMinText;

    private TextView fontAddView;

    boolean fastScroll;

    com.tormelin.common.MenuBar menuBar;

    private DragGridView menuGrid;

    private List<Map<String, Object>> menuItems;

    boolean contentsNavigated = false;

    public TextView[] pageTurnButtons = new TextView[4];

    private View[] dividerLines = new View[3];

    ViewerHelper viewerHelper;

    Handler uiHandler;

    boolean commentPending;


    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
                stopAutoScroll();
            }
        }
    }

    /**
     * 更新底部菜单第4项的数量
     */
    private void updateItemCount(String txt) {
        // Index 3 is the fourth grid cell. The adapter must hold at least four items, or getItem
        // may throw. The count is only shown when that item is a Map.
        Object item = menuGrid.getAdapter().getItem(3);
        if (item instanceof Map) {
            ((Map) item).put("item_count", txt);
            Adapter adapter = menuGrid.getAdapter();
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    public boolean setupBottomMenu(int menuCount) {
        // The array has five entries, so menuCount must be 5 or less. Slot 3 shows the skip icon
        // only in the five-item layout; otherwise it reuses the settings icon.
        Integer bottomSrid[] = { R.drawable.text_bottom_contents_selector, // 目录
                R.drawable.text_bottom_scroll_selector, // 滚屏
                R.drawable.text_bottom_listen_selector, // 听书
                menuCount == 5 ? R.drawable.text_bottom_skip_selector
                        : R.drawable.text_bottom_setting_selector, // 跳转 或 更多
                R.drawable.text_bottom_setting_selector // 更多
        };

        // The string array must hold at least five entries, because items[4] is read whenever
        // menuCount is not 5.
        String items[] = getResources().getStringArray(
                R.array.text_menu_bottom_item);
        if (menuCount != 5) {
            // With fewer than five items, slot 3 takes the "more" label. onBottomMenuClick matches
            // on label text, so this turns slot 3 into the settings entry.
            items[3] = items[4]; // 第4项改用第5项的文字
        }

        List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < menuCount; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item_image", bottomSrid[i]);
            map.put("item_text", items[i]);
            map.put("item_count", "");
            menu.add(map);
        }
        this.menuItems = menu;
        MyGridAdapter gridAdapter = new MyGridAdapter(this, this.menuItems);
        menuGrid.setAdapter(gridAdapter);
        // This method always returns false.
        return false;
    }

    private void saveMenuData(List<Map<String, Object>> menus) {
        if (menus != null && menus.size() > 0) {
            // Labels are joined with a leading "/", e.g. "/A/B". An empty label is stored as the
            // night-mode label text. Nothing is written for a null or empty list.
            String menuData = "";
            for (int i = 0; i < menus.size(); i++) {
                if (!TextUtils.isEmpty((String) menus.get(i).get("item_text"))) {
                    menuData = menuData + "/"
                            + menus.get(i).get("item_text");
                } else {
                    menuData = menuData
                            + "/"
                            + getResources().getString(
                                    R.string.label_reader_book);
                }
            }
            if (!TextUtils.isEmpty(menuData)) {
                SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(
                        "menu_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("menu_data", menuData);
                // commit() writes synchronously on the calling thread.
                editor.commit();
            }
        }
    }

    private long lastClickTime = 0;

    private String loadMenuData() {
        String menuData = "";
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(
                "menu_data", Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved yet.
        menuData = preferences.getString("menu_data", "");
        return menuData;
    }

    /**
     * 底部菜单项点击响应。
     */
    public void onBottomMenuClick(String menuItem) {
        // Dispatch compares the clicked label with localized strings, so menu labels must match
        // these resources exactly.
        if (menuItem.equals(getResources().getString(R.string.contents))) {
            // Contents clicks less than 2 seconds apart are ignored. The timestamp is only updated
            // for clicks that pass this check.
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            com.tormelin.Statistics.onEvent(this, "20002", "文本阅读_目录");
            hideMenuPanel(false);
            if (hasChapterRecord()) {
                contentsNavigated = true;
            }
            // When opened from the chapter list, this branch always returns, whether or not a
            // purchase check runs.
            if (openFrom != null
                    && openFrom
                    .equals("chapteractivity")) { // 从章节目录过来
                String url = getIntent().getStringExtra("key_primeval_url");
                if ((url != null && (url.contains("ndaction:readonline") || url
                        .contains("ndaction:listenonline")))) {
                    checkPurchaseState();
                }
                return;
            } else if (openFrom != null
                    && openFrom.equals("online")
                    || getIntent().getExtras().getString("key_primeval_url") != null
                    && (getIntent().getExtras().getString("key_primeval_url")
                    .contains("ndaction:readonline") || getIntent()
                    .getExtras().getString("key_primeval_url")
                    .contains("ndaction:listenonline"))) {
                checkPurchaseState();
                return;
            }

            // A web book takes priority over any file extension. Compressed files leave the reader
            // entirely, handing over the current position.
            if (!TextUtils.isEmpty(webBookUrl)) { // 打开网络章节目录
                openWebBookChapter();
                return;
            } else if (isFileType(".ndz")) {
                openNativeViewer();
                return;
            } else if (isFileType(".ndb")) {
                openNativeViewer();
                return;
            } else if (isFileType(".umd")) {
                openNativeViewer();
                return;
            } else if (isFileType(".chm")) {
                openNativeViewer();
                return;
            } else if (isFileType(".epub")) {
                openNativeViewer();
                return;
            } else if (isFileType(".rar") || isFileType(".zip")) {
                // 打开压缩包，跳出阅读界面
                Intent intent = new Intent(this, CompressFileActivity.class);
                intent.putExtra("compressfilepath", filePath);
                String markBookId = getMarkBookId(getIntent()
                        .getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", filePath);
                intent.putExtra("markBookId", markBookId);
                intent.putExtra("chapterIndex", chapterIndex);
                intent.putExtra("key_primeval_url",
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", chapterName);

                // The position comes from either the page or the scroll getter, chosen by pageMode
                // (0 means paged), so it matches the mode currently in use.
                intent.putExtra("read_location",
                        settingContent.getPageMode() == 0 ? textDraw.getPageLocation()
                                : textDraw.getScrollLocation());
                intent.putExtra("percent", this.statePanel.getPercent());
                intent.putExtra(
                        "_index",
                        settingContent.getPageMode() == 0 ? textDraw
                                .getPageIndex()
                                : textDraw.getScrollIndex());
                startActivity(intent);
                // The reader finishes after starting the archive browser, so returning goes back
                // to the archive view.
                finish();
                return;
            } else {
                com.tormelin.common.sound.SoundTip.play(36, 0);
                launchChapterIdentify(true, 0);
            }
        } else if (menuItem.equals(getResources().getString(
                R.string.content_jump))) {
            com.tormelin.Statistics.onEvent(this, "20005", "文本阅读_跳转");
            // The jump panel is only opened when the content panel is not already visible.
            // Otherwise the click falls through and just hides the menu.
            if (contentPanel.getVisibility() != View.VISIBLE) {
                com.tormelin.common.sound.SoundTip.play(33, 0);
                showJumpPanel();
                return;
            }

        } else if (menuItem.equals(getResources().getString(
                R.string.label_reader_book))) {
            enterNightMode();
        } else if (menuItem.equals(getResources().getString(
                R.string.label_screen_scroll))) {
            com.tormelin.Statistics.onEvent(this, "20004", "文本阅读_滚屏");
            // Choosing scroll while autoplay is already running takes the reset path instead of
            // starting autoplay again.
            if (autoPlaying) {
                resetPendingFlag(true);
            } else {
                textDraw.getPageController().resetDelay(); // 重置控制延时
                // In paged mode, autoplay is not started here. The scroll setting is applied
                // instead.
                if (settingContent.getPageMode() == 0) {
                    com.tormelin.setting.ReadSetting.getInstance().horizontalScroll = false;
                    applyScrollSetting();
                } else {
                    if (isSupportAllowed()) {
                        if (com.tormelin.util.ScreenInfo.getMode() == 1) {
                            com.tormelin.setting.ReadSetting.getInstance().horizontalScroll = true; // 水平滚屏
                            showScrollToast(true);
                        } else {
                            com.tormelin.setting.ReadSetting.getInstance().horizontalScroll = false;
                            showScrollToast(true);
                        }
                        // autoPlaying is set before applyReadSettings so that the settings pass
                        // sees autoplay as active. The gesture controller is disabled while
                        // scrolling.
                        this.autoPlaying = true;
                        if (autoScrollController != null) {
                            autoScrollController.setEnabled(false);
                        }
                        applyReadSettings();
                    } else {
                        this.autoPlaying = true;
                        showScrollToast(true);
                        if (autoScrollController != null) {
                            autoScrollController.setEnabled(false);
                        }
                        applyReadSettings();
                    }
                }
            }
        } else if (menuItem.equals(getResources().getString(R.string.head_id_setting))) {
            com.tormelin.Statistics.onEvent(this, "20033", "文本阅读_更多");
            showMoreSettings();
            // The pending comment action runs once, 5 ms after the settings panel opens, and the
            // flag is cleared first so it does not repeat.
            if (commentPending) {
                commentPending = false;
                // This Handler binds to the current thread's looper, so the click must arrive on a
                // thread that has one, such as the UI thread.
                Handler handler = new Handler();
                Runnable runnable = new DelayedMenuTask(this);
                handler.postDelayed(runnable, 5);
            }
        } else if (menuItem.equals(getResources().getString(R.string.book_comment))) {
            try {
                openBookDetail(true);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
        // A branch can set menuHideSkipped to keep the menu visible for one click. The flag is
        // always cleared afterwards.
        if (bottomBar.getVisibility() == View.VISIBLE && !menuHideSkipped) {
            hideMenu();
        }
        menuHideSkipped = false; // 重置已跳过标识
    }

    private int pageOffset = 0;

    /**
     * 阅读进度更新
     */
    final void updateProgress() {
        try {
            // Mode 0 reads the paged position and mode 1 the scroll position. Any other mode keeps
            // the previous values.
            switch (settingContent.getPageMode()) {
                case 0:
                    currentLocation = textDraw.getPageLocation();
                    pageOffset = textDraw.getPageIndex();
                    break;

                case 1:
                    currentLocation = textDraw.getScrollLocation();
                    pageOffset = textDraw.getScrollIndex();
                    break;

                default:
                    break;
            }

            // Rounds the percent to two decimals, e.g. 37.4567 becomes 3745.67, rounds to 3746,
            // then divides back to 37.46.
            progressPercent = (float) textDraw.getOffset() / bookDataSource.getSize() * 100;

            // The integer cast before dividing by 100 is safe for any percent up to 100, since
            // 10000 fits easily in an int.
            progressPercent = (float) (Math.round(progressPercent * 100)) / 100;
            // The seek bar takes tenths of a percent, so 37.46% maps to progress 375. A bar
            // maximum of 1000 would cover the whole book.
            brightnessSeekBar.setProgress(Math.round(progressPercent * 10));
            percentText.setText(progressPercent + "%");
            // nextButton is marked selected exactly when there is no next page.
            nextButton.setEnabled(textDraw.getPageController().hasNext());
            nextButton.setSelected(!textDraw.getPageController().hasNext());
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private void updateMenuBackground() {
        // The button background is the opposite theme's drawable: day mode shows the night image,
        // which acts as a toggle hint.
        if (settingContent.isDayMode()) {
            findViewById(R.id.btn_left).setBackgroundResource(
                    R.drawable.text_bg_night);
        } else {
            findViewById(R.id.btn_left).setBackgroundResource(
                    R.drawable.text_bg_day);
        }
    }

    final void openNdAction(String url, String title) {
        NdActionExecutor.execute((Activity) mContext, url,
                title, null, new NdActionCallback(this), -1);
    }

    /**
     * 把在线阅读地址转换为 readuserdo 地址。
     */
    final String getNdActionUrl() {
        String url = getIntent().getStringExtra("key_primeval_url");
        // A null or empty extra is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            // Every occurrence of "readonline" is rewritten, including any inside parameter
            // values.
            String ndAction = url.replace("readonline", "readuserdo");
            // "&restype=5" is stripped before the trailing argument is rewritten, so that the
            // comma handling below sees the shortened string.
            if (ndAction.contains("&restype=5")) {
                ndAction = ndAction.replace("&restype=5", "");
            }
            if (ndAction.contains(",")) {
                ndAction = ndAction.replace(
                        ndAction.substring(ndAction.lastIndexOf(",")), ",10)");
            } else {
                // With no comma, every ")" in the URL gets ",10" inserted before it, not only the
                // closing one.
                ndAction = ndAction.replace(")", ",10)");
            }
            url = ndAction;
        }
        return url;
    }

    boolean themeDirty = true;

    /**
     * 文本阅读界面的日夜间主题设置。
     */
    final void applyTheme() {
        // Theme work is skipped unless the mode changed or themeDirty is set. themeDirty starts
        // true, so the first call always applies the theme.
        if (!settingContent.isModeChanged() && !themeDirty) {
            return;
        }
        themeDirty = false;
        try {
            menuBar.setDayMode(settingContent.isDayMode());
            if (menuGrid != null
                    && menuGrid.getAdapter() != null
                    && menuGrid.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) menuGrid.getAdapter())
                        .notifyDataSetChanged();
            }

            applyDayNightColors(settingContent.isDayMode());

            brightnessSeekBar.setThumb(SkinResources.getDrawable(
                    "seekbar_thumb_text", settingContent.isDayMode()));
            findViewById(R.id.btn_real_voice).setBackgroundResource(
                    SkinResources.getResId("drawable", "real_voice",
                            settingContent.isDayMode()));
            if (settingContent.isDayMode()) { // 白天模式风格颜色设置
                findViewById(R.id.main_menu2).setBackgroundResource(
                        R.color.uniform_block);
                contentLayout
                        .setBackgroundResource(R.color.uniform_block);
                menuBar
                        .setBackground(R.drawable.text_common_menu_bg_day);
                menuPanel
                        .setBackgroundResource(R.color.uniform_block);
                contentPanel
                        .setBackgroundResource(R.color.uniform_block);
                com.tormelin.skin.ViewSkin.apply(bottomPanel, null);
                findViewById(R.id.id_line).setBackgroundResource(
                        R.color.uniform_line);
                // 百分比控件背景
                int[] arrayOfInt = new int[4];
                final View textPercentBg = findViewById(R.id.ll_percent);
                // setBackgroundResource may replace the padding with the new drawable's padding,
                // so the padding is saved and restored around it.
                saveViewPadding(arrayOfInt, textPercentBg);
                textPercentBg
                        .setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
                restoreViewPadding(arrayOfInt, textPercentBg);
            } else { // 夜间模式风格颜色设置
                contentLayout
                        .setBackgroundResource(R.color.night_main_color);
                findViewById(R.id.main_menu2).setBackgroundResource(
                        R.color.dn_night_color);
                menuBar
                        .setBackground(R.drawable.text_common_menu_bg);
                menuPanel
                        .setBackgroundResource(R.color.night_main_color);
                contentPanel
                        .setBackgroundResource(R.color.night_main_color);
                com.tormelin.skin.ViewSkin.apply(bottomPanel, null);
                findViewById(R.id.id_line).setBackgroundResource(
                        R.color.night_textread_line);
                // 百分比控件背景
                int[] arrayOfInt1 = new int[4];
                final View textPercentBg = findViewById(R.id.ll_percent);
                saveViewPadding(arrayOfInt1, textPercentBg);
                textPercentBg
                        .setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
                restoreViewPadding(arrayOfInt1, textPercentBg);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        if (jumpHelper != null) {// 阅读界面的跳转控件颜色改变
            jumpHelper.updateTheme(true);
        }
    }

    /**
     * 保存当前View控件的padding
     */
    public void saveViewPadding(int[] a, View v) {
        a[0] = v.getPaddingLeft();
        a[1] = v.getPaddingTop();
        a[2] = v.getPaddingRight();
        a[3] = v.getPaddingBottom();
    }

    public void restoreViewPadding(int[] a, View v) {
        v.setPadding(a[0], a[1], a[2], a[3]);
    }

    public void applyDayNightColors(boolean isDay) {

        // All four slots must be filled before this runs; a null entry throws. dividerLines
        // entries may be null and are skipped.
        for (int i = 0; i < pageTurnButtons.length; i++) {// 翻页模式按钮
            pageTurnButtons[i].setBackgroundDrawable(SkinResources.getDrawable(
                    "text_seting_turnpages_bg", isDay));
            ColorStateList textRes = getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
            if (isDay) {
                pageTurnButtons[i].setTextColor(textRes);
            } else {
                // "#64ffffff" is white with alpha 0x64, about 39% opacity.
                pageTurnButtons[i].setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }

        for (int i = 0; i < dividerLines.length; i++) {// 间隔线颜色
            if (isDay) {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources().getColor(R.color.uniform_line));
                }
            } else {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources().getColor(R.color.night_textread_line));
                }
            }
        }
        if (fontMinText != null) {// 字体缩小
            Drawable d2 = SkinResources.getDrawable("font_reduce", isDay);
            fontMinText.setBackgroundDrawable(SkinResources.getDrawable("texter_speed_slow_bg_selector",
                    isDay));
            fontMinText.setCompoundDrawablesWithIntrinsicBounds(d2, null, null,
                    null);
            if (isDay) {
                fontMinText.setTextColor(fontMinText.getContext().getResources()
                        .getColor(R.color.text_color_selector));
            } else {
                fontMinText.setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }
        if (fontAddView != null) {// 字体放大
            Drawable d2 = SkinResources.getDrawable("font_add", isDay);
            fontAddView.setBackgroundDrawable(SkinResources.getDrawable("texter_speed_fast_bg_selector",
                    isDay));
            fontAddView.setCompoundDrawablesWithIntrinsicBounds(d2, null, null,
                    null);
            if (isDay) {
                fontAddView.setTextColor(fontAddView.getContext().getResources()
                        .getColor(R.color.text_color_selector));
            } else {
                fontAddView.setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }
        if (lightMinIcon != null) {// 亮度调低图标
            lightMinIcon.setBackgroundDrawable(SkinResources.getDrawable(
                    "lightness_min_selector", isDay));
        }
        if (lightMaxIcon != null) {// 亮度调高图标
            lightMaxIcon.setBackgroundDrawable(SkinResources.getDrawable(
                    "lightness_max_selector", isDay));
        }
        if (moreSettingButton != null) {// 更多设置
            Drawable d1 = SkinResources.getDrawable("more_setting", isDay);
            moreSettingButton.setCompoundDrawablesWithIntrinsicBounds(null, null, d1,
                    null);
            if (isDay) {
                moreSettingButton.setTextColor(getResources().getColor(R.color.text_color_selector));
            } else {
                moreSettingButton.setTextColor(Color.parseColor("#64ffffff"));// 半透明白色
            }
        }
        if (fontButton != null) {// 字体设置
            fontButton.setBackgroundDrawable(SkinResources.getDrawable("text_more_setting_btn_font_new",
                    isDay));
        }
        // The light button state is redrawn from fastScroll every time colors are applied.
        updateLightButton(fastScroll);
    }

    private void saveBottomWizardState(boolean state) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
                "menu_bottom_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("menu_bottom_wizard", state);
        editor.commit();
    }

    private boolean isBottomWizardShown() {
        boolean isShow = false;
        // With no bookId the bottom wizard is reported as not shown. The stored flag defaults to
        // true when unset.
        if (!TextUtils.isEmpty(bookId)) {
            SharedPreferences prefs = ApplicationInit.appContext
                    .getSharedPreferences("menu_bottom_wizard",
                            Context.MODE_PRIVATE);
            isShow = prefs.getBoolean("menu_bottom_wizard", true);
        }
        return isShow;
    }

    private void saveTopWizardState(boolean state) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
                "menu_top_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("menu_top_wizard", state);
        editor.commit();
    }

    final boolean isTopWizardShown() {
        boolean isShow = false;
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
                "menu_top_wizard", Context.MODE_PRIVATE);
        // Defaults to true when the flag has never been stored.
        isShow = prefs.getBoolean("menu_top_wizard", true);
        return isShow;
    }

    /**
     * 释放图片资源
     */
    private void recycleDrawables(Drawable[] arg) {
        if (arg != null) {
            for (int i = 0; i < arg.length; i++) {
                try {
                    // Each slot is cleared even if recycling fails, so no entry is recycled twice.
                    // Calling this with null does nothing.
                    DrawableUtils.recycle(arg[i]);
                    arg[i] = null;
                } catch (Exception e) {
                    arg[i] = null;
                }
            }
            System.gc();
        }
    }

    /**
     * 根据bookId获取图书作者
     */
    public String getBookAutoByBookId(String bookId) {
        String author = null;
        // When several records match, the first book's author is used. Returns null when nothing
        // is found.
        ArrayList<BookInfo> bookInfos = BookDbHelper.getInstance().findBooks(bookId);
        if (bookInfos != null && bookInfos.size() > 0) {
            author = bookInfos.get(0).author;
        }
        return author;
    }

    /**
     * 根据bookId获取图书作者
     */
    public String getBookAuthor(String bookId) {
        String author = null;
        BookInfo detail = BookDbHelper.getInstance().findBook(bookId);
        if (detail != null) {
            author = detail.author;
        }
        return author;
    }

    /**
     * 打开网址：ndaction 地址直接执行，其余地址用浏览页打开
     *
     * @param url 打开URL
     */
    public void openUrl(String url) {
        // Only URLs that start with "ndaction:" are executed as actions. A URL that merely
        // contains it opens in the browser page.
        if (url.indexOf("ndaction:") == 0) {
            NdActionExecutor.with((Activity) mContext).handle(null,
                    url, null, null, true);
        } else {
            Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", url);
            startActivity(intent);
        }
    }

    final void applyPageMode(int idx) {
        // Index 0, 1 and 3 use turn mode 1 and index 2 uses mode 0. Only index 3 turns the effect
        // off. An unknown index changes nothing but still triggers a relayout.
        switch (idx) {
            case 0:
                com.tormelin.setting.ReadSetting.getInstance().setTurnMode(1);
                com.tormelin.setting.ReadSetting.getInstance().setTurnType(0);
                com.tormelin.setting.ReadSetting.getInstance().setTurnEffect(true);
                break;

            case 1:
                com.tormelin.setting.ReadSetting.getInstance().setTurnMode(1);
                com.tormelin.setting.ReadSetting.getInstance().setTurnType(1);
                com.tormelin.setting.ReadSetting.getInstance().setTurnEffect(true);
                break;

            case 2:
                com.tormelin.setting.ReadSetting.getInstance().setTurnMode(0);
                com.tormelin.setting.ReadSetting.getInstance().setTurnType(2);
                com.tormelin.setting.ReadSetting.getInstance().setTurnEffect(true);
                break;

            case 3:
                com.tormelin.setting.ReadSetting.getInstance().setTurnMode(1);
                com.tormelin.setting.ReadSetting.getInstance().setTurnType(3);
                com.tormelin.setting.ReadSetting.getInstance().setTurnEffect(false);
                break;

            default:
                break;
        }
        // 切换后需重新排版文本
        com.tormelin.setting.ReadSetting.getInstance().setLayoutChanged(true);
        try {
            initTextDraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openVoicePlayer() {
        // The type is always 1. A null bookId is formatted as the text "null".
        executeNdAction(String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, 1));
    }
}
