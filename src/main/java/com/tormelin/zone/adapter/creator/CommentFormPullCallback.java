/*
 * Receives the comment-list answer that ReadCommentActionListener requested for one tab. It hides
 * the loading frame, drops answers tagged for another tab, stores the returned form on the tab as
 * its subForm with the action's comment type, and asks the row to refresh. On error it hides the
 * frame and calls onLoadError on the creator's adapter.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.NumberUtil;
import com.tormelin.zone.adapter.Refreshable;
import com.tormelin.zone.ndaction.ActionParser;

class CommentFormPullCallback implements DataPullListener {
	final ReadCommentActionListener owner;
	private final CommentTabFormCreator.CommentViewHolder holder;
	private final int position;
	private final ProtocolData.PortalItem_Style7 tab;
	private final ActionParser.ActionUrl action;
	private final Refreshable refreshable;

	CommentFormPullCallback(ReadCommentActionListener readCommentActionListener,
			CommentTabFormCreator.CommentViewHolder holder, int position, ActionParser.ActionUrl action,
			ProtocolData.PortalItem_Style7 tab, Refreshable refreshable) {
		this.owner = readCommentActionListener;
		this.holder = holder;
		this.position = position;
		this.action = action;
		this.tab = tab;
		this.refreshable = refreshable;
	}

	@Override
	public void onPulled(int dataType, Object result, DataPullTask.RequestContext pullParam) {
		// A result of any other type makes this cast throw ClassCastException.
		handleResponse(dataType, (ProtocolData.Response_8001) result, pullParam);
	}

	public void handleResponse(int dataType, ProtocolData.Response_8001 response, DataPullTask.RequestContext pullParam) {
		// The frame is hidden before any early return, so the spinner does not stay up for a
		// dropped or empty answer.
		holder.loadingLayout.setVisibility(View.GONE);

		// the response belongs to another tab
		if (pullParam != null && position != pullParam.flag) {
			return;
		}

		if (response == null || response.formList == null) {
			return;
		}
		// Without an action the type is 0; the parameter text is converted by NumberUtil.toInt
		// with fallback 0.
		String commentType = action != null ? action.getParameter("comment_type") : "0";

		int size = response.formList.size();

		// Each form overwrites tab.subForm and triggers a refresh, so with three forms the third
		// one stays and refresh runs three times.
		for (int i = 0; i < size; i++) {
			ProtocolData.PortalForm form = response.formList.get(i);
			tab.subForm = form;
			tab.subForm.commentType = NumberUtil.toInt(commentType, 0);
			refreshable.refresh();
		}
	}

	@Override
	public void onError(int dataType, int errorCode, DataPullTask.RequestContext pullParam) {
		holder.loadingLayout.setVisibility(View.GONE);
		owner.creator.adapter.onLoadError();
	}
}
