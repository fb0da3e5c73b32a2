/*
 * Touch listener that closes the account activity's popup window when a finger lifts while the
 * popup is showing; it returns true, so every touch on the view is consumed.
 */
package com.tormelin.circle;

import android.view.MotionEvent;
import android.view.View;

/**
 * 推广账户界面触摸事件，抬起时关闭弹出窗口
 */
class AccountTouchDismissListener implements View.OnTouchListener
{

    final CircleAccountActivity activity;

    AccountTouchDismissListener(CircleAccountActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP
                && activity.popupWindow.isShowing())
        {
            activity.popupWindow.dismiss();
        }
        return true;
    }

}
