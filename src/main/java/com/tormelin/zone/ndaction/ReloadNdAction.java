package com.tormelin.zone.ndaction;

import com.jiasoft.novelking.R;

/**
 * The reload action of a page: a web view tagged with TAG_RELOAD under TAG_KEY_RELOAD is one that
 * the action may load again.
 */
public class ReloadNdAction {
    public static final int TAG_KEY_RELOAD = R.id.tag_key_reload;
    public static final String TAG_RELOAD = "reload";
}
