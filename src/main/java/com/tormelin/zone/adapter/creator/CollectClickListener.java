/*
 * Click handler for the collect button that passes the captured text and the row view's context to
 * the owning DetailWebCreator's openAction.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class CollectClickListener implements View.OnClickListener {

	CollectClickListener(DetailWebCreator creator, String text, View view) {
		owner = creator;
		this.text = text;
		this.view = view;
	}

	final DetailWebCreator owner;
	private final String text;
	private final View view;
	@Override
	public void onClick(View v) {
		owner.openAction(text, view.getContext());
	}
}
