/*
 * Click listener with an empty handler; it keeps a reference to its creator.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class MixSpecialNoopClickListener implements View.OnClickListener {
	final MixSpecialCreator creator;

	MixSpecialNoopClickListener(MixSpecialCreator creator) {
		this.creator = creator;
	}

	@Override
	public void onClick(View v) {
	}
}
