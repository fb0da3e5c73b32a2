/*
 * Static steps for the setting panel's buttons, each writing one value into the activity's
 * ReadSettings and then asking the activity to redraw. Line spacing and padding cycle through
 * fixed tables, wrapping from the last entry to the first.
 */
package com.tormelin.bookread.text;

import com.tormelin.setting.ReadSettings;

/**
 * The reading settings that the setting panel's buttons change (text size, line spacing,
 * margins, day or night), each applied to the page at once.
 */
final class ViewerHelper {
    /**
     * Size change per step; with steps -1, a size of 18 becomes 16.
     */
    static final float FONT_STEP = 2f;
    static final float[] LINE_SPACINGS = {0.2f, 0.4f, 0.7f, 1.0f};
    static final int[] PADDINGS = {8, 16, 24, 32};

    private ViewerHelper() {
    }

    /** Makes the text larger (steps above 0) or smaller, within the sizes the settings allow. */
    static void changeFontSize(TextViewerActivity activity, int steps) {
        ReadSettings settings = activity.settingContent;
        settings.setTextSize(settings.getTextSize() + steps * FONT_STEP);
        showFontSize(activity);
        activity.applyReadSettings();
    }

    /** The default text size and line spacing again. */
    static void resetFont(TextViewerActivity activity) {
        ReadSettings settings = activity.settingContent;
        settings.setTextSize(ReadSettings.DEFAULT_TEXT_SIZE);
        // Index 1 of the table, that is 0.4.
        settings.setLineSpacing(LINE_SPACINGS[1]);
        showFontSize(activity);
        activity.applyReadSettings();
    }

    static void changeLineSpace(TextViewerActivity activity) {
        ReadSettings settings = activity.settingContent;
        // The current spacing maps to the largest table entry not above it, then to the next
        // entry. For example, 0.4 goes to 0.7, 1.0 wraps to 0.2, and 0.5 goes to 0.7.
        settings.setLineSpacing(LINE_SPACINGS[next(LINE_SPACINGS.length, indexOf(settings.getLineSpacing()))]);
        activity.applyReadSettings();
    }

    static void changePadding(TextViewerActivity activity) {
        ReadSettings settings = activity.settingContent;
        // Stays -1 when the padding is below every entry, so next then picks index 0.
        int at = -1;
        for (int i = 0; i < PADDINGS.length; i++) {
            // Keeps the last index whose entry is not above the padding. A padding of 20 gives
            // index 1 and so moves to 24, while 32 gives index 3 and wraps to 8.
            if (PADDINGS[i] <= settings.getPadding()) {
                at = i;
            }
        }
        settings.setPadding(PADDINGS[next(PADDINGS.length, at)]);
        activity.applyReadSettings();
    }

    /** Night after day and day after night: the page, the menus and the panels change colour. */
    static void switchDayNight(TextViewerActivity activity) {
        ReadSettings settings = activity.settingContent;
        settings.setDayMode(!settings.isDayMode());
        // The flag is set before applyTheme, so the theme is rebuilt even though only the mode
        // changed.
        activity.themeDirty = true;
        activity.applyTheme();
        activity.updateMenuBackground();
        activity.refreshDisplaySettings();
    }

    private static int indexOf(float spacing) {
        int at = -1;
        for (int i = 0; i < LINE_SPACINGS.length; i++) {
            // The 0.001 tolerance lets a stored float slightly below a table value, such as
            // 0.39999, still match that value.
            if (LINE_SPACINGS[i] <= spacing + 0.001f) {
                at = i;
            }
        }
        return at;
    }

    private static int next(int length, int at) {
        // With length 4, -1 gives 0 and 3 gives 0; every other index moves up by one.
        return (at + 1) % length;
    }

    private static void showFontSize(TextViewerActivity activity) {
        if (activity.jumpTextView != null) {
            // The shown size is rounded, so 16.5 displays as 17.
            activity.jumpTextView.setText(String.valueOf(Math.round(activity.settingContent.getTextSize())));
        }
    }
}
