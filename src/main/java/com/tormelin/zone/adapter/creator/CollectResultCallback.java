/*
 * Shows the outcome of a collect request on the detail page. It reaches into its creator's
 * collectView, collectState and styleItem and sets the label, icon and flags to match success or
 * failure.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction.ActionCallback;
import com.jiasoft.novelking.R;

/**
 * Updates the owner's collect view after the collect action. It writes to whichever view and item
 * the owner bound last.
 */
class CollectResultCallback implements ActionCallback {
	private final Context context;

	/**
	 * Keeps the creator itself rather than a view, so the callback writes to whatever the
	 * creator's fields hold when the result arrives.
	 */
	CollectResultCallback(DetailWebCreator creator, Context context) {
		owner = creator;
		this.context = context;
	}

	final DetailWebCreator owner;
	
	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		owner.collectView.setText(R.string.del_collect);
		Drawable drawable = context.getResources().getDrawable(R.drawable.book_uncollect);
		owner.collectView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// After success the view offers removal, and collectState is 1.
		owner.collectState = 1;
		// Success marks the item collected, with hasCollect set to 1.
		owner.styleItem.hasCollect = 1;
	}
	

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		owner.collectView.setText(R.string.add_collect);
		Drawable drawable = context.getResources().getDrawable(R.drawable.book_collect);
		owner.collectView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// After failure the add label and icon are put back, with collectState 0.
		owner.collectState = 0;
		// Failure sets hasCollect to 2, not the 0 held in collectState.
		owner.styleItem.hasCollect = 2;
	}
}
