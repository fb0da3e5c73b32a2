/*
 * Describes the text layout as four values and gives the pixel paddings of the two status views.
 * getCurrent reads the live read settings into a PanelLayout, which ReadRecordStore stores and
 * restores column by column. The padding helpers turn the settings' side padding and fixed dp gaps
 * into pixels.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.res.Resources;

import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;

/**
 * The layout of the reading panel: the page mode, text size, spacing and margin it was laid out
 * with, and the padding of the status panel (top) and banner (bottom) around the page.
 */
public class PanelLayout {
    public final int pageMode;
    public final float textSize;
    public final float lineSpacing;
    public final int padding;

    public PanelLayout(int pageMode, float textSize, float lineSpacing, int padding) {
        this.pageMode = pageMode;
        this.textSize = textSize;
        this.lineSpacing = lineSpacing;
        this.padding = padding;
    }

    /** The layout the read settings give now. */
    public static PanelLayout getCurrent() {
        ReadSettings s = ReadSettings.getInstance();
        return new PanelLayout(s.getPageMode(), s.getTextSize(), s.getLineSpacing(), s.getPadding());
    }

    public static Padding getStatePanelPadding() {
        int side = dp(ReadSettings.getInstance().getPadding());
        // The side padding comes from the settings; top and bottom are a fixed 4 dp each.
        return new Padding(side, dp(4), side, dp(4));
    }

    public static Padding getBannerPadding() {
        int side = dp(ReadSettings.getInstance().getPadding());
        // The same sides as the status panel, but 2 dp on top and 4 dp below.
        return new Padding(side, dp(2), side, dp(4));
    }

    private static int dp(int value) {
        // Uses the system display density and rounds: with density 2.5, a padding of 16 gives 40
        // pixels.
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }
}
