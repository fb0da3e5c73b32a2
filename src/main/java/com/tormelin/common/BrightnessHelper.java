package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * The reader's screen brightness: the level it keeps (0 to 100), whether it applies it over the
 * system's (custom) or leaves the system's, and a small panel with a bar to change it over the
 * reader's layout.
 */
public class BrightnessHelper {

    /** Told each time the user changes the level on the panel. */
    public interface Callback {
        void onBrightnessChanged(int brightness);
    }

    private static final String PREFS = "brightness";
    private static final int MIN_LEVEL = 5;

    private Activity activity;
    private final View anchor;
    private Callback callback;
    private PopupWindow panel;
    private int brightness;
    private boolean custom;

    private BrightnessHelper(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        brightness = prefs.getInt("level", 50);
        custom = prefs.getBoolean("custom", false);
        apply();
    }

    public static BrightnessHelper create(Activity activity, View anchor) {
        return new BrightnessHelper(activity, anchor);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getBrightness() {
        return brightness;
    }

    /** Sets the level (0 to 100) and applies it while the brightness is custom. */
    public void setBrightness(int level) {
        brightness = Math.max(0, Math.min(100, level));
        apply();
    }

    /** With custom on the window takes the kept level; with it off, the system's brightness. */
    public void setCustom(boolean custom) {
        this.custom = custom;
        apply();
    }

    private void apply() {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = custom ? Math.max(MIN_LEVEL, brightness) / 100f
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /** Shows the panel with its bar at the bottom of the reader's layout. */
    public void show() {
        if (activity == null || isShowing()) {
            return;
        }
        SeekBar bar = new SeekBar(activity);
        bar.setMax(100);
        bar.setProgress(brightness);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    custom = true;
                    setBrightness(progress);
                    if (callback != null) {
                        callback.onBrightnessChanged(brightness);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel = new PopupWindow(bar, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        panel.setOutsideTouchable(true);
        panel.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return panel != null && panel.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            panel.dismiss();
        }
        panel = null;
    }

    /** Keeps the level and the custom switch for the next time the reader opens. */
    public void save() {
        if (activity != null) {
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putInt("level", brightness).putBoolean("custom", custom).apply();
        }
    }

    /** Closes the panel and lets go of the screen. */
    public void release() {
        dismiss();
        callback = null;
        activity = null;
    }
}
