/*
 * Makes the root child of an activity's content shrink and grow with the soft keyboard when
 * SmartBarUtils reports translucency in effect. The constructor finds the outermost parent
 * activity and switches its window to adjustResize, keeping a hidden-keyboard state if one was
 * requested. It records the status bar, navigation bar and real screen heights and hooks a layout
 * listener on the first child of android.R.id.content. possiblyResizeChildOfContent then sets that
 * child's layout height whenever the visible window frame changes. clear() detaches the listener,
 * restores the height and puts back the original soft input mode.
 */
package com.tormelin.bugs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tormelin.common.SmartBarUtils;

/**
 * Android5497问题修复类
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class AndroidBug5497Workaround {
    int sysStatueBarHeight = 0;//状态栏高度
    int systemNavigationBarHeight = 0;//导航栏高度
    int screenHeight;//屏幕高度
    private Activity topestActivity;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first pass with a nonzero visible height always resizes.
     */
    private int usableHeightPrevious;//上一次可见区域高度
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Kept so clear() can put the window back exactly as it was.
     */
    private int orignSoftInputMode;
    private ViewTreeObserver.OnGlobalLayoutListener listener = new LayoutListener(this);

    /**
     * Returns null when translucency is not applied, so callers must check for null before calling
     * clear().
     */
    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        // 初始化
        return SmartBarUtils.isTranslucentApply() ? new AndroidBug5497Workaround(activity) : null;
    }

    public void clear() {
        if (listener != null)
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        // 恢复原有高度
        if (frameLayoutParams.height != screenHeight - systemNavigationBarHeight) {
            // Restores the height to the screen minus the navigation bar, for example 1920 - 126 =
            // 1794. A layout is requested only when the height actually differs.
            frameLayoutParams.height = screenHeight - systemNavigationBarHeight;
            mChildOfContent.requestLayout();
        }
        topestActivity.getWindow().setSoftInputMode(orignSoftInputMode);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // 找到最顶层的Activity
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        topestActivity = activity;
        orignSoftInputMode = topestActivity.getWindow().getAttributes().softInputMode;
        int softInputMode = orignSoftInputMode;
        softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // A requested hidden state is kept alongside adjustResize. Otherwise only adjustResize is
        // set, dropping other state bits.
        if ((orignSoftInputMode & WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 保留隐藏软键盘的状态，并改为adjustResize
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        } else {
            // 只使用adjustResize
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        topestActivity.getWindow().setSoftInputMode(softInputMode);
        sysStatueBarHeight = SmartBarUtils.getStatusBarHeight(activity);
        systemNavigationBarHeight = SmartBarUtils.getSystemNavigationBarHeight(activity);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars. The fallback covers platforms that lack
        // getRealMetrics, where only the display area is reported.
        try {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);// 尝试获取真实像素
        } catch (NoSuchMethodError e) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);// 退回获取显示区域像素
        }
        screenHeight = metrics.heightPixels;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // setContentView must already have run, since the first child of the content frame is what
        // gets resized and observed.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * Recomputes only when the visible frame height changes. A gap of more than a quarter of the
     * root height means the keyboard is up: with a root of 1920 and a frame of 1100 the gap is
     * 820, above 480, so the height becomes 1100 + contentHeight. Otherwise the height is the root
     * height when contentHeight > 0 and root plus contentHeight equals the passed screenHeight,
     * and the root minus contentHeight in all other cases.
     */
    final void possiblyResizeChildOfContent(int contentHeight, int screenHeight, int screenWidth) {
        // 窗口当前可见区域高度
        int usableHeightSansKeyboard = computeUsableHeight();
        if (usableHeightSansKeyboard != usableHeightPrevious) {
            int usableHeightNow = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightNow - usableHeightSansKeyboard;
            if (heightDifference > (usableHeightNow / 4)) {
                // 差值超过四分之一，视为软键盘弹出
                frameLayoutParams.height = (usableHeightNow - heightDifference) + contentHeight;// 高度为可见区域高度加上contentHeight
            } else if (contentHeight > 0 && (usableHeightNow + contentHeight) == screenHeight) {
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = usableHeightNow - contentHeight;
            }
            mChildOfContent.requestLayout();

            // Stored only after applying, so later layout passes triggered by requestLayout with
            // the same frame do no further work.
            usableHeightPrevious = usableHeightSansKeyboard;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible display frame excludes the area covered by the keyboard and system bars, so
        // its height is the usable space.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public boolean isSoftKeyBoardShowing() {
        // Judges from the stored layout height, not the measured view. With a 1920 screen and a
        // height of 1100 the gap of 820 exceeds 480, so it returns true.
        return (screenHeight - frameLayoutParams.height) > (screenHeight / 4);
    }
}
