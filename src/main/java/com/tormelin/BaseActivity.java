/*
 * Every screen pushes itself on the app-wide ActivityStack when created and removes itself when
 * destroyed. Touches go to a gesture detector before the views, so a long, fast fling to the right
 * can end the screen before any child view sees it. At most one waiting dialog exists at a time,
 * because each showWaiting dismisses the previous one first. Subclasses change the behaviour by
 * overriding getActivityType, isNeedExcuteFlingExit and onFlingExitExcute.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jiasoft.novelking.R;

import com.tormelin.common.ActivityStack;
import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * The base of the app's screens: a waiting dialog, leaving by a fling to the right, and the
 * app-wide activity stack.
 */
public class BaseActivity extends Activity {

    public enum ActivityType {
        none, text_view, wx_entry
    }

    protected Context mContext;

    private Dialog waitingDialog;
    private boolean flingExitEnabled = true;
    private GestureDetector flingDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Pushed here and removed in onDestroy, so the app-wide stack holds the screens that were
        // created and not yet destroyed.
        ActivityStack.getInstance().push(this);
        flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A null first event gives no start point to measure from. Either disableFlingExit
                // or an override of isNeedExcuteFlingExit turns the exit off.
                if (e1 == null || !flingExitEnabled || !isNeedExcuteFlingExit()) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // All three tests must pass. On a 1080-pixel-wide screen the move must exceed
                // 1080/4 = 270 px; for example dx 300 with dy 100 passes, since 300 > 200,
                // provided the speed is over 500 px/s to the right.
                if (dx > getResources().getDisplayMetrics().widthPixels / 4 && dx > 2 * dy
                        && velocityX > 500) {
                    return onFlingExitExcute();
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the fling handler returns true the event stops here and no view sees it. The
        // SimpleOnGestureListener's other callbacks return false, so ordinary touches pass
        // through.
        if (flingDetector != null && flingDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public ActivityType getActivityType() {
        return ActivityType.none;
    }

    public void disableFlingExit() {
        flingExitEnabled = false;
    }

    /** Whether a fling to the right leaves this screen. */
    public boolean isNeedExcuteFlingExit() {
        return true;
    }

    /** Leaves the screen after a fling to the right; true when it was handled. */
    public boolean onFlingExitExcute() {
        finish();
        return true;
    }

    /** Runs an action link ("ndaction:...") for this screen. */
    public void executeNdAction(String url) {
        ActionDispatcher.from(this).dispatch(null, url, null, null, true);
    }

    public void showWaiting(int type) {
        showWaiting(true, type, false);
    }

    /**
     * Shows the waiting dialog: a spinner alone for type 0, with a loading text for type 1;
     * dimBehind darkens the screen under it.
     */
    public void showWaiting(boolean cancelable, int type, boolean dimBehind) {
        // A screen that is finishing gets no new dialog.
        if (isFinishing()) {
            return;
        }
        // Dismisses any dialog already showing, so repeated calls never stack dialogs.
        hideWaiting();
        // A child activity hosted in a group has no window of its own to attach a dialog to, so
        // the parent's context is used when there is a parent.
        Context owner = getParent() != null ? getParent() : this;
        LinearLayout content = new LinearLayout(owner);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(new ProgressBar(owner));
        if (type == 1) {
            TextView text = new TextView(owner);
            text.setText(R.string.waiting);
            content.addView(text);
        }
        waitingDialog = new Dialog(owner);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(content);
        waitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!dimBehind) {
            // A platform dialog dims what is behind it by default, so the flag is cleared unless
            // dimBehind asks for the dim.
            waitingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        waitingDialog.setCancelable(cancelable);
        // Touches outside never close the dialog; cancelable only decides whether the back key
        // can.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    /** Whether the waiting dialog is showing. */
    public boolean isWaiting() {
        return waitingDialog != null && waitingDialog.isShowing();
    }

    public void hideWaiting() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive its screen.
        hideWaiting();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
