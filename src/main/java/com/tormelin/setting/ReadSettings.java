/*
 * Reads every reader preference from the "read_settings" SharedPreferences once, when the single
 * instance is built, and then answers reads from fields. Each stored setter updates its field and
 * then calls put, which writes that one key in the background and raises settingChanged. Alongside
 * the stored values it keeps flags that live only in memory: modeChanged, layoutChanged,
 * refreshRequired, settingChanged and touching. Setters raise them, and callers read and clear
 * them to decide how much of the page to redo. Static helpers give the built-in colour pairs used
 * here as defaults and by ColorSchemeLoader.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.BitmapCounter;

/**
 * The reader's settings (page mode, turn effect, orientation, text size and spacing, day or night
 * colours, status bar, volume keys, auto-scroll), kept in the "read_settings" preferences. One
 * instance for the process; each setter stores at once.
 */
public class ReadSettings {
    /** Page mode: one page after another, or one long scrolling column. */
    public static final int PAGE_MODE_PAGED = 0;
    public static final int PAGE_MODE_SCROLL = 1;
    public static final float DEFAULT_TEXT_SIZE = 18f;
    public static final float MIN_TEXT_SIZE = 12f;
    public static final float MAX_TEXT_SIZE = 60f;

    /**
     * Built on first use and never replaced, so the stored preferences are read only at that
     * moment.
     */
    private static ReadSettings instance;

    private final SharedPreferences prefs;
    private int pageMode;
    private int turnType;
    private boolean turnEffect;
    private int screenOrientation;
    private float textSize;
    private float lineSpacing;
    private int padding;
    private boolean dayMode;
    private boolean modeChanged;
    private String daySchemeName;
    private String nightSchemeName;
    private int dayTextColor;
    private int dayBackgroundColor;
    private int nightTextColor;
    private int nightBackgroundColor;
    private boolean showBanner;
    private boolean volumeKeyPaging;
    private boolean softwareLayer;
    private boolean customBrightness;
    private int brightness;
    private int listenJumpSetting;
    private boolean fullScreen;
    private boolean chapterSplitEnabled;
    private int autoScrollMode;
    private int autoScrollSpeed;
    private int scrollStyle;
    private boolean schemesSaved;
    private boolean settingChanged;
    private boolean refreshRequired;
    private boolean layoutChanged;
    private boolean touching;

    /** Auto-scroll can run on this device. */
    public boolean autoScrollSupported = true;
    /** Auto-scroll moves sideways (a landscape screen) instead of down. */
    public boolean horizontalScroll;

    /**
     * Synchronized so that two threads calling first at once share one instance;
     * ApplicationInit.appContext must already be set when the first call comes.
     */
    public static synchronized ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings(ApplicationInit.appContext);
        }
        return instance;
    }

    /**
     * Every key has a default, so a fresh install starts in paged mode with 18 sp text, 0.4 line
     * spacing, a 16 dp margin, day mode and brightness 128. The colour defaults come from
     * getDayColors and getNightColors, so they match the built-in "day" and "night" schemes until
     * setScheme stores others.
     */
    ReadSettings(Context context) {
        prefs = context.getSharedPreferences("read_settings", Context.MODE_PRIVATE);
        pageMode = prefs.getInt("pageMode", PAGE_MODE_PAGED);
        turnType = prefs.getInt("turnType", 0);
        turnEffect = prefs.getBoolean("turnEffect", true);
        screenOrientation = prefs.getInt("screenOrientation", 0);
        textSize = prefs.getFloat("textSize", DEFAULT_TEXT_SIZE);
        lineSpacing = prefs.getFloat("lineSpacing", 0.4f);
        padding = prefs.getInt("padding", 16);
        dayMode = prefs.getBoolean("dayMode", true);
        daySchemeName = prefs.getString("daySchemeName", "day");
        nightSchemeName = prefs.getString("nightSchemeName", "night");
        dayTextColor = prefs.getInt("dayTextColor", getDayColors()[1]);
        dayBackgroundColor = prefs.getInt("dayBackgroundColor", getDayColors()[0]);
        nightTextColor = prefs.getInt("nightTextColor", getNightColors()[1]);
        nightBackgroundColor = prefs.getInt("nightBackgroundColor", getNightColors()[0]);
        showBanner = prefs.getBoolean("showBanner", true);
        volumeKeyPaging = prefs.getBoolean("volumeKeyPaging", true);
        softwareLayer = prefs.getBoolean("softwareLayer", false);
        customBrightness = prefs.getBoolean("customBrightness", false);
        brightness = prefs.getInt("brightness", 128);
        listenJumpSetting = prefs.getInt("listenJumpSetting", 0);
        fullScreen = prefs.getBoolean("fullScreen", true);
        chapterSplitEnabled = prefs.getBoolean("chapterSplitEnabled", true);
        autoScrollMode = prefs.getInt("autoScrollMode", 0);
        autoScrollSpeed = prefs.getInt("autoScrollSpeed", 3);
        scrollStyle = prefs.getInt("scrollStyle", 0);
        schemesSaved = prefs.getBoolean("schemesSaved", false);
    }

    /**
     * Picks the typed putter from the boxed value's class, and any other value is cast to String,
     * so a value of another type throws ClassCastException. apply writes in the background, but
     * the caller's field already holds the value, so reads see it at once.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
        // Every stored change raises this flag, and only setSettingChanged lowers it.
        settingChanged = true;
    }

    /** Background and text colour of the plain day scheme. */
    public static int[] getDayColors() {
        // A new array on each call, with the background at index 0 and the text at index 1, so a
        // caller may change it without affecting others.
        return new int[]{Color.rgb(0xF5, 0xEF, 0xDC), Color.rgb(0x33, 0x2B, 0x1F)};
    }

    /** Background and text colour of the plain night scheme. */
    public static int[] getNightColors() {
        return new int[]{Color.rgb(0x16, 0x18, 0x1C), Color.rgb(0x7A, 0x80, 0x88)};
    }

    /** The two colours of the custom-scheme cell's gradient by day. */
    public static int[] getDayCustomColors() {
        return new int[]{Color.rgb(0xFF, 0xE0, 0xB2), Color.rgb(0xC5, 0xE1, 0xA5)};
    }

    public static int[] getNightCustomColors() {
        return new int[]{Color.rgb(0x37, 0x47, 0x4F), Color.rgb(0x26, 0x32, 0x38)};
    }

    /** Where a custom scheme's background image sits (none: plain colour). */
    public static PointF[] getDayImagePositions() {
        return new PointF[0];
    }

    public static PointF[] getNightImagePositions() {
        return new PointF[0];
    }

    public static float[] getDayImageSizes() {
        return new float[0];
    }

    public static float[] getNightImageSizes() {
        return new float[0];
    }

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int mode) {
        pageMode = mode;
        put("pageMode", mode);
    }

    /** The page-turn animation (0 to 3). */
    public int getTurnType() {
        return turnType;
    }

    public void setTurnType(int type) {
        turnType = type;
        put("turnType", type);
    }

    public boolean isTurnEffect() {
        return turnEffect;
    }

    public void setTurnEffect(boolean effect) {
        turnEffect = effect;
        put("turnEffect", effect);
    }

    /** 0 portrait, 1 landscape, 2 following the sensor. */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
        put("screenOrientation", orientation);
    }

    /** The text size in scaled pixels (sp). */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        // Clamps to the range 12 to 60, so 70 is stored as 60 and 5 as 12; layoutChanged then
        // tells the page to be laid out again.
        textSize = Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, size));
        layoutChanged = true;
        put("textSize", textSize);
    }

    /** The space between lines as a share of the text size. */
    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float spacing) {
        // Unlike setTextSize, no range is enforced here.
        lineSpacing = spacing;
        layoutChanged = true;
        put("lineSpacing", spacing);
    }

    /** The page margin in dp. */
    public int getPadding() {
        return padding;
    }

    public void setPadding(int value) {
        padding = value;
        layoutChanged = true;
        put("padding", value);
    }

    public boolean isDayMode() {
        return dayMode;
    }

    public void setDayMode(boolean day) {
        // modeChanged is raised only on a real switch; setting the current mode again still stores
        // it and raises settingChanged.
        if (day != dayMode) {
            modeChanged = true;
        }
        dayMode = day;
        put("dayMode", day);
    }

    /** Whether day or night mode changed since this was last asked; asking clears it. */
    public boolean isModeChanged() {
        boolean changed = modeChanged;
        modeChanged = false;
        return changed;
    }

    public String getDaySchemeName() {
        return daySchemeName;
    }

    public String getNightSchemeName() {
        return nightSchemeName;
    }

    /** Makes a scheme the current one of the day or the night mode. */
    public void setScheme(boolean day, String name, int backgroundColor, int textColor) {
        // Each of the three keys goes through put on its own, so this makes three separate
        // background writes.
        if (day) {
            daySchemeName = name;
            dayBackgroundColor = backgroundColor;
            dayTextColor = textColor;
            put("daySchemeName", name);
            put("dayBackgroundColor", backgroundColor);
            put("dayTextColor", textColor);
        } else {
            nightSchemeName = name;
            nightBackgroundColor = backgroundColor;
            nightTextColor = textColor;
            put("nightSchemeName", name);
            put("nightBackgroundColor", backgroundColor);
            put("nightTextColor", textColor);
        }
        // Raised whichever mode the scheme belongs to, even when that is not the mode in use;
        // needReload stays true until setRefreshRequired(false).
        refreshRequired = true;
        BitmapCounter.getInstance().onBitmapChanged();
    }

    /** The name of the scheme of the mode in use. */
    public String getCurrentSchemeName() {
        return isDayMode() ? daySchemeName : nightSchemeName;
    }

    /** The text size as the setting panel shows it, a whole number. */
    public int getDisplayProgress() {
        // Rounds half up, so a size of 18.5 shows as 19.
        return Math.round(getTextSize());
    }

    /** The text colour of the mode in use. */
    public int getTextColor() {
        // Chosen by dayMode at call time, so setDayMode alone switches the colours without another
        // setScheme.
        return dayMode ? dayTextColor : nightTextColor;
    }

    /** The page colour of the mode in use. */
    public int getBackgroundColor() {
        return dayMode ? dayBackgroundColor : nightBackgroundColor;
    }

    /** The colour of the status bar's text: the text colour, paler. */
    public int getStatusColor() {
        int c = getTextColor();
        // Keeps the text colour's red, green and blue and replaces its alpha with 0xB0, which is
        // 176 of 255 or about 69% opaque.
        return Color.argb(0xB0, Color.red(c), Color.green(c), Color.blue(c));
    }

    /** The colour of the line under the status bar. */
    public int getLineColor() {
        int c = getTextColor();
        // Alpha 0x40 is 64 of 255, about 25% opaque, so the line is much fainter than the status
        // text.
        return Color.argb(0x40, Color.red(c), Color.green(c), Color.blue(c));
    }

    /**
     * Loaded from preferences once; this class has no setter for it, nor for softwareLayer,
     * listenJumpSetting or chapterSplitEnabled.
     */
    public boolean isShowBanner() {
        return showBanner;
    }

    public boolean isVolumeKeyPaging() {
        return volumeKeyPaging;
    }

    public void setVolumeKeyPaging(boolean paging) {
        volumeKeyPaging = paging;
        put("volumeKeyPaging", paging);
    }

    public boolean isSoftwareLayer() {
        return softwareLayer;
    }

    public boolean isCustomBrightness() {
        return customBrightness;
    }

    public void setCustomBrightness(boolean custom) {
        customBrightness = custom;
        put("customBrightness", custom);
    }

    /** The screen brightness the reader sets when custom brightness is on (0 to 255). */
    public int getBrightness() {
        return brightness;
    }

    /**
     * Stored as given, with no clamping to the 0 to 255 range.
     */
    public void setBrightness(int value) {
        brightness = value;
        put("brightness", value);
    }

    public int getListenJumpSetting() {
        return listenJumpSetting;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        put("fullScreen", full);
    }

    /** Whether long plain-text books are split into chapters in the background. */
    public boolean isChapterSplitEnabled() {
        return chapterSplitEnabled;
    }

    public int getAutoScrollMode() {
        return autoScrollMode;
    }

    public void setAutoScrollMode(int mode) {
        autoScrollMode = mode;
        put("autoScrollMode", mode);
    }

    public int getAutoScrollSpeed() {
        return autoScrollSpeed;
    }

    public void setAutoScrollSpeed(int speed) {
        autoScrollSpeed = speed;
        put("autoScrollSpeed", speed);
    }

    /** How auto-scroll moves: 0 by pixels, 1 by lines, 2 by pages, 3 page turning. */
    public int getScrollStyle() {
        return scrollStyle;
    }

    public void setScrollStyle(int style) {
        scrollStyle = style;
        put("scrollStyle", style);
    }

    /** The screen density, for sizes given in dp. */
    public float getDensity() {
        // Not cached: it is read from the application's resources on every call.
        return ApplicationInit.appContext.getResources().getDisplayMetrics().density;
    }

    /** True until the built-in colour schemes have been written out once. */
    public boolean needsPanelInit() {
        // Once setSchemesSaved(true) has stored the flag, this is false on every later start.
        return !schemesSaved;
    }

    public void setSchemesSaved(boolean saved) {
        schemesSaved = saved;
        put("schemesSaved", saved);
    }

    public boolean isSettingChanged() {
        return settingChanged;
    }

    public void setSettingChanged(boolean changed) {
        // Unlike the stored setters, this and the other flag setters below do not call put, so the
        // value lives only in memory.
        settingChanged = changed;
    }

    /** Whether the open page must be laid out and drawn again. */
    public boolean needReload() {
        // Raised only by setScheme.
        return refreshRequired;
    }

    public void setRefreshRequired(boolean required) {
        refreshRequired = required;
    }

    /** Whether text size, spacing or margins changed since the page was last laid out. */
    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    public void setLayoutChanged(boolean changed) {
        layoutChanged = changed;
    }

    public boolean isTouching() {
        return touching;
    }

    public void setTouching(boolean value) {
        // Never stored, so it starts false in each process.
        touching = value;
    }
}
