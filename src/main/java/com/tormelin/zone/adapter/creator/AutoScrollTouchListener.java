/*
 * Pauses a LinearScrollingFormView's automatic advance while it is touched. A down event removes
 * any pending message 100 from the view's handler and marks the view pressed. An up or cancel
 * event clears the pressed state and, when there is more than one item, posts message 100 again
 * after intervalSeconds. Returning false lets the touch go on to other handlers.
 */
package com.tormelin.zone.adapter.creator;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class AutoScrollTouchListener implements View.OnTouchListener {
	final LinearScrollingItemCreator creator;

	private final LinearScrollingItemCreator.LinearScrollingFormView view;

	AutoScrollTouchListener(LinearScrollingItemCreator linearscrollingitemcreator, LinearScrollingItemCreator.LinearScrollingFormView formView) {
		creator = linearscrollingitemcreator;
		view = formView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		int action = motionevent.getAction();

		// Keeps only the action code and drops the pointer-index bits, so the comparisons below
		// see the plain action constants.
		action &= MotionEvent.ACTION_MASK;

		// The field is checked, not the view passed in, because the handler and item count live on
		// the form view held here.
		if (this.view == null) {
			Log.e(LinearScrollingItemCreator.TAG, "getStyleFormView onTouch null");
			return false;
		}

		if (action == MotionEvent.ACTION_DOWN) {
			if (this.view.handler != null) {
				this.view.handler.removeMessages(100);
			}
			this.view.setPressed(true);
		} else if (action == MotionEvent.ACTION_UP) {
			if (this.view.itemCount > 1 && this.view.handler != null) {
				// The delay is given in seconds and converted to milliseconds: an interval of 5
				// schedules the message 5000 ms later.
				this.view.handler.sendEmptyMessageDelayed(100,
						this.view.intervalSeconds * 1000);
			}
			this.view.setPressed(false);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			this.view.setPressed(false);
			if (this.view.itemCount > 1 && this.view.handler != null) {
				this.view.handler.sendEmptyMessageDelayed(100,
						this.view.intervalSeconds * 1000);
			}
		} 

		return false;
	}
}
