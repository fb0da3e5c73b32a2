/*
 * Tests BaseActivity's waiting dialog, its exit on a rightward fling, and the activity stack
 * order. Each test builds fresh activities with Robolectric. The stack is static, so the stack
 * test empties it first.
 */
package com.tormelin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tormelin.common.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void waitingDialogShowsAndHides() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The dialog is read back through ShadowDialog's latest dialog, so nothing else may open
        // one in between.
        activity.showWaiting(false, 1, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must not be cancelable while shown.
        assertFalse(shadowOf(dialog).isCancelable());
        activity.hideWaiting();
        assertFalse(dialog.isShowing());
    }

    private static org.robolectric.shadows.ShadowDialog shadowOf(Dialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }

    @Test
    public void flingToTheRightLeavesUnlessDisabled() {
        BaseActivity leaving = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fling(leaving);
        assertTrue(leaving.isFinishing());

        // disableFlingExit must be called before the gesture for the same fling to leave the
        // screen open.
        BaseActivity staying = Robolectric.buildActivity(BaseActivity.class).setup().get();
        staying.disableFlingExit();
        fling(staying);
        assertFalse(staying.isFinishing());
    }

    private static void fling(BaseActivity activity) {
        long t = SystemClock.uptimeMillis();
        // The swipe runs from x=10 to width-10 in 40 ms with a 4-pixel vertical drift. Example: a
        // width of 480 gives a MOVE at 240 and an UP at 470.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width / 2, 102, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, width - 10, 104, 0));
    }

    @Test
    public void activityStackCountsFromTheTop() {
        // Other tests' screens may still stand on the stack: start from an empty one.
        for (BaseActivity a; (a = ActivityStack.getInstance().getActivity(0)) != null; ) {
            ActivityStack.getInstance().remove(a);
        }
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        // Index 0 is the newest screen, index 1 the one under it.
        assertSame(second.get(), ActivityStack.getInstance().getActivity(0));
        assertSame(first.get(), ActivityStack.getInstance().getActivity(1));
        // findActivity searches from the top, so it returns the first match from there.
        assertSame(second.get(), ActivityStack.getInstance().findActivity(a -> a != first.get()));
        // Destroying the top removes it, and the older screen comes back to index 0.
        second.destroy();
        assertSame(first.get(), ActivityStack.getInstance().getActivity(0));
        // An index past the end returns null rather than throwing.
        assertNull(ActivityStack.getInstance().getActivity(5));
    }
}
