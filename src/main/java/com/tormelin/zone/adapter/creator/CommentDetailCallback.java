/*
 * Receives command results for one comment, writes them into the comment item and redraws the
 * creator's list so the row shows the new state.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.tormelin.common.CommandDispatcher;
import com.tormelin.netprotocol.ProtocolData;

import java.lang.ref.WeakReference;

/**
 * Hears of the actions on a comment whose row was tapped (a vote, a reward) and shows their
 * result in the row: key_action_id is the vote's next action, 30003 once the user has voted,
 * 30002 once the vote is taken back; reward_coin is the comment's new reward.
 */
class CommentDetailCallback implements CommandDispatcher.CommandListener {
    final CommentItemCreator creator;
    /**
     * Held weakly so the callback does not keep the screen alive; once the reference is cleared,
     * the redraw is skipped.
     */
    private final WeakReference<Context> context;
    private final ProtocolData.PortalItem_Style9 comment;

    CommentDetailCallback(CommentItemCreator creator, WeakReference<Context> context,
            ProtocolData.PortalItem_Style9 comment, ProtocolData.PortalForm form) {
        this.creator = creator;
        this.context = context;
        this.comment = comment;
    }

    @Override
    public void onCommand(String id, Bundle data) {
        // The reward changes only when the key is present; an int of 50 is stored as the string
        // "50".
        if (data.containsKey("reward_coin")) {
            comment.rewardCoin = String.valueOf(data.getInt("reward_coin"));
        }
        String action = data.getString("key_action_id");
        // Any other action id leaves hasUpVote unchanged.
        if ("30003".equals(action)) {
            comment.hasUpVote = 1;
        } else if ("30002".equals(action)) {
            comment.hasUpVote = 0;
        }
        // When there is no list, adapter stays null and nothing is redrawn; only a BaseAdapter
        // offers notifyDataSetChanged.
        ListAdapter adapter = creator.listView == null ? null : creator.listView.getAdapter();
        if (context.get() != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
