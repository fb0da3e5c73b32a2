/*
 * Runs on the main looper and maps each message number to one reader call; only the tap message
 * checks state first, and unknown numbers are dropped.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tormelin.bookread.text.textpanel.TextDraw;

/**
 * The reader's bars and what the page view asks of them: a tap in the middle of the page opens
 * the menu (or closes what is open over the page), paging past the end or the start of the text
 * turns to the next or previous chapter; the toolbar messages show, hide and refresh the bars.
 */
class ToolbarHandler extends Handler {
    final TextViewerActivity activity;

    ToolbarHandler(TextViewerActivity activity) {
        // Bound to the main looper, so every case may touch views whatever thread posted the
        // message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TextDraw.MSG_TAP_MENU:
                // Checked in order, so one tap closes only the topmost layer: the menu, then the
                // setting panel, then the search panel shown by the mask view; with none open, the
                // menu shows.
                if (activity.isMenuShowing()) {
                    activity.hideMenu();
                } else if (activity.settingPanelView != null && activity.settingPanelView.getVisibility() == View.VISIBLE) {
                    activity.hideSettingPanel();
                } else if (activity.maskView != null && activity.maskView.getVisibility() == View.VISIBLE) {
                    activity.hideSearchPanel();
                } else {
                    activity.showMenuPanel();
                }
                break;
            case TextDraw.MSG_REACH_END:
                activity.turnPageForward();
                break;
            case TextDraw.MSG_REACH_START:
                activity.turnPageBackward();
                break;
            case TextViewerActivity.MSG_SHOW_TOOLBAR:
                activity.showMenuPanel();
                break;
            case TextViewerActivity.MSG_DISMISS_TOOLBAR:
                activity.hideMenu();
                break;
            case TextViewerActivity.MSG_UPDATE_TOOLBAR:
                activity.updateNextButtonState();
                break;
            case TextViewerActivity.MSG_REFRESH_TOOLBAR:
            // 15 is handled exactly as MSG_REFRESH_TOOLBAR is, and both end in refreshProgress.
            case 15:
                activity.refreshProgress();
                break;
            case TextViewerActivity.MSG_CHAPTER_CHANGED:
                // Unlike the cases above it, a chapter change refreshes the text view and not the
                // bars.
                activity.refreshTextView();
                break;
            default:
                break;
        }
    }
}
