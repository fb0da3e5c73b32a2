/*
 * A touch listener that consumes every event it receives.
 */
package com.tormelin.zone.adapter.creator;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

	final LinearScrollingItemCreator creator;

	ConsumeTouchListener(LinearScrollingItemCreator linearscrollingitemcreator) {
		creator = linearscrollingitemcreator;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Returning true marks the event handled, so the view's own onTouchEvent does not run for
		// it.
		return true;
	}
}
