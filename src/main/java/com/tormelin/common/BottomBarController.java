package com.tormelin.common;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * The reader's bars that come with its menu (the title bar at the top): shows them with the menu
 * and hides them after it, taking the status bar along in full-screen display modes, and hands
 * touches on them to the reader.
 */
public class BottomBarController {

    /** Told of each touch on one of the bars. */
    public interface Callback {
        boolean onBarTouch(View bar, MotionEvent event);
    }

    /** Display mode 0 keeps the status bar; the other modes read full screen. */
    public static final int DISPLAY_MODE_NORMAL = 0;

    private Activity activity;
    private View[] views = new View[0];
    private Callback callback;

    private BottomBarController(Activity activity) {
        this.activity = activity;
    }

    public static BottomBarController create(Activity activity) {
        return new BottomBarController(activity);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setViews(View[] bars) {
        views = bars == null ? new View[0] : bars;
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return callback != null && callback.onBarTouch(v, event);
                    }
                });
            }
        }
    }

    /** The menu is showing: the bars show, and the status bar with them in full screen. */
    public void refresh(int displayMode) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        if (activity != null && displayMode != DISPLAY_MODE_NORMAL) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The menu was hidden: the bars go too unless the listen panel is up (isRoOnline false), and
     * a full-screen mode hides the status bar again. realHide tells a hide by the user (bars
     * slide out) from a reset of the screen.
     */
    public void onMenuHidden(boolean isRoOnline, int displayMode, boolean realHide) {
        if (isRoOnline) {
            for (View view : views) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    if (realHide && activity != null) {
                        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(
                                activity, android.R.anim.fade_out));
                    }
                    view.setVisibility(View.GONE);
                }
            }
        }
        if (activity != null && displayMode != DISPLAY_MODE_NORMAL) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void release() {
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(null);
            }
        }
        views = new View[0];
        callback = null;
        activity = null;
    }
}
