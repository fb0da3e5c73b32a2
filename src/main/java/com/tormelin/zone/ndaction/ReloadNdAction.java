/*
 * Sends message 3101 to the screen's handler, but only when the dispatcher gave a handler and a
 * web view tagged "reload" under TAG_KEY_RELOAD; otherwise the link is unhandled.
 */
package com.tormelin.zone.ndaction;

import com.jiasoft.novelking.R;

/**
 * The reload action of a page, "reload()": a web view tagged with TAG_RELOAD under TAG_KEY_RELOAD
 * is one that the action may load again; it tells the screen's handler 3101 to do so.
 */
public class ReloadNdAction extends NdAction {
    public static final int TAG_KEY_RELOAD = R.id.tag_key_reload;
    public static final String TAG_RELOAD = "reload";

    @Override
    protected boolean execute() {
        if (webView == null || handler == null || !TAG_RELOAD.equals(webView.getTag(TAG_KEY_RELOAD))) {
            return false;
        }
        handler.sendEmptyMessage(3101);
        return true;
    }
}
