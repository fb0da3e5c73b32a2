/*
 * A ListView that decides how to handle touches from two flags and swallows
 * ArrayIndexOutOfBoundsException from the superclass's touch handling. The window attach and
 * detach callbacks set one flag, and setIntercept sets the other. Both touch methods check the
 * flags in the same order before delegating. A helper scans visible StyleView children under a
 * point for a pressed FormView, and a motion view is only stored and returned.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 
 * StyleListView主要是捕抓触摸事件处理时的异常,用于避免程序崩溃!
 * 
 */
public class StyleListView extends ListView {

	private boolean attached = false;
	private boolean intercept = false;

	private View motionView;

	public StyleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StyleListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public StyleListView(Context context) {
		this(context, null);
	}

	private void init() {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the view is not attached to a window, every event is claimed, so the superclass
		// never processes it.
		if (!attached) {
			return true;
		}

		// With intercept set, returning false leaves the gesture to the children and skips the
		// list's own scrolling logic.
		if (intercept) {
			return false;
		}

		try {
			return super.onInterceptTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			// After the exception, the gesture is still claimed for this list rather than passed
			// on.
			return true;
		}

	}

	/**
	 * The caller's rect is overwritten with each child's hit rect. The inner break stops at the
	 * first pressed form, but the outer loop continues, so if several children contain (x, y), the
	 * last one's pressed form wins. The result is null if none is pressed.
	 */
	private FormView findPressedForm(int x, int y, Rect rect) {
		FormView pressedForm = null;
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (view == null || !(view instanceof StyleView) || view.getVisibility() != View.VISIBLE)
				continue;
			view.getHitRect(rect);
			if (rect.contains(x, y)) {
				final StyleView styleView = (StyleView) view;
				final int formCount = styleView.getFormCount();
				for (int j = 0; j < formCount; j++) {
					FormView formView = styleView.getForm(j);
					if (formView == null || formView.getVisibility() != View.VISIBLE)
						continue;
					if (formView.isPressed()) {
						pressedForm = formView;
						break;
					}
				}
			}
		}
		return pressedForm;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (!attached) {
			return true;
		}

		// Returning false here reports the event as unhandled instead of running list scrolling.
		if (intercept) {
			return false;
		}

		try {
			return super.onTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			return true;
		}

	}

	public View getMotionView() {
		return motionView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	public void setMotionView(View motionView) {
		this.motionView = motionView;
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

}
