/*
 * Links a dispatched "readcomment" action to a network pull. When the action arrives, it requests
 * the action's URL as a Response_8001 through the row's DataPullTask. It hands the answer to a
 * CommentFormPullCallback carrying the same holder, tab, position and refresh target.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.UrlBuilder;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.Refreshable;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

class ReadCommentActionListener implements ReadCommentNdAction.ActionCallback {
	final CommentTabFormCreator creator;

	ReadCommentActionListener(CommentTabFormCreator commentTabFormCreator, DataPullTask dataSource,
			int position, CommentTabFormCreator.CommentViewHolder holder, ProtocolData.PortalItem_Style7 tab,
			Refreshable refreshable) {
		super();
		this.creator = commentTabFormCreator;
		this.dataSource = dataSource;
		this.position = position;
		this.holder = holder;
		this.tab = tab;
		this.refreshable = refreshable;
	}

	private final CommentTabFormCreator.CommentViewHolder holder;
	private final ProtocolData.PortalItem_Style7 tab;
	private final Refreshable refreshable;
	private final DataPullTask dataSource;
	private final int position;

	@Override
	public boolean onAction(int actionId, ActionParser.ActionUrl action) {
		// Nothing is pulled without an action or a data source; true is returned either way.
		if (action != null && dataSource != null) {
			dataSource.pull(DataPullTask.PullType.ACT, actionId, UrlBuilder.buildUrl(action.getUrl()),
					ProtocolData.Response_8001.class, new DataPullTask.RequestContext(position), null,
					new CommentFormPullCallback(this, holder, position, action, tab, refreshable), false);
		}
		return true;
	}
}
