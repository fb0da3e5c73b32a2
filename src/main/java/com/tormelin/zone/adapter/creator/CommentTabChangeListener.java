/*
 * Reacts to tab selection in a comment row. It maps the chosen tab to its dataItemList index
 * through the holder's itemIndexes and saves that as the form's selected index. It then starts
 * loading that tab's comments and refreshes the row only if the index changed.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.TabGroup;
import com.tormelin.zone.adapter.FormChild;
import com.jiasoft.novelking.R;

class CommentTabChangeListener extends TabGroup.TabChangeListener {
	final CommentTabFormCreator creator;

	CommentTabChangeListener(CommentTabFormCreator commentTabFormCreator) {
		this.creator = commentTabFormCreator;
	}

	@Override
	public void onTabChanged(TabGroup tabGroup, int newIndex) {
		FormChild data = (FormChild) tabGroup.getTag(R.id.style_form_data);
		CommentTabFormCreator.CommentViewHolder holder = (CommentTabFormCreator.CommentViewHolder) tabGroup
				.getTag(R.id.style_view_holder);
		if (data != null) {
			boolean changed = false;
			// Tabs skip non-tab items, so with tabs built from items 0, 2 and 3, tab 1 maps to
			// index 2.
			int index = holder.itemIndexes.get(newIndex);
			if (data.portalForm.index != index) {
				data.portalForm.index = index;
				changed = true;
			}

			creator.openComments(data, index, holder);

			if (changed)
				data.callback.refresh();
		}
	}

	@Override
	public void onPrepare(int nextTabGroup) {
	}

}
