/*
 * Tracks one pull gesture across onInterceptTouchEvent and onTouchEvent, which share downY and
 * pulling. Interception starts only after a downward move past the touch slop while no visible
 * child can still scroll up. From then on, onTouchEvent sets the header text by distance, and on
 * release it either starts a refresh or hides the header. refreshing blocks new pulls until
 * finishRefresh, and prepare must have added the header before any pull can happen.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/**
 * Pull to refresh: a vertical group over a list. When its content is at the top, pulling it down
 * shows a header; letting go far enough starts a refresh, which the header shows until
 * finishRefresh.
 */
public class RefreshGroup extends LinearLayout {

	/** The bit of the mode that lets the header be pulled down. */
	public static final int MODE_HEADER = 1;

	/** How far, in dp, the content is pulled before letting go refreshes. */
	private static final int REFRESH_DISTANCE_DP = 48;

	/**
	 * Bit flags; only MODE_HEADER is checked, and the mode is 0 until setMode is called, so
	 * pulling is off by default.
	 */
	private int mode;

	private TextView header;

	private OnHeaderViewRefreshListener headerListener;

	private float downY;

	private boolean pulling;

	private boolean refreshing;

	public interface OnHeaderViewRefreshListener {
		void onHeaderViewRefresh(RefreshGroup group);
	}

	public RefreshGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public RefreshGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Adds the header above the content; call it once the content is in place. */
	public void prepare() {
		if (header != null) {
			return;
		}
		header = new TextView(getContext());
		header.setGravity(Gravity.CENTER);
		int padding = dip(12);
		header.setPadding(padding, padding, padding, padding);
		header.setVisibility(View.GONE);
		// Index 0 puts the header above any children already added.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderViewRefreshListener(OnHeaderViewRefreshListener listener) {
		this.headerListener = listener;
	}

	/** Hides the header: the refresh is over. */
	public void finishRefresh() {
		refreshing = false;
		pulling = false;
		if (header != null) {
			header.setVisibility(View.GONE);
		}
	}

	private boolean canPull() {
		// All three must hold: the header exists, the mode allows pulling, and no refresh is
		// running.
		return header != null && (mode & MODE_HEADER) != 0 && !refreshing;
	}

	/** True when a shown child of the content can still scroll up, so a pull scrolls it instead. */
	private boolean contentScrolled() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because the down event usually reaches this method and not
			// onTouchEvent, which later measures from this point.
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the down point, so an upward move never starts a pull;
			// contentScrolled is checked only once the slop is passed.
			if (!pulling && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& !contentScrolled()) {
				pulling = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the child, which then receives a
		// cancel.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return super.onTouchEvent(ev);
		}
		// Computed before the switch; on ACTION_DOWN the value is stale but unused.
		float distance = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (distance > 0) {
				// For example, at density 2 the threshold is 96 px: a 50 px pull shows the pull
				// text, and a 100 px pull shows the release text.
				header.setText(distance >= dip(REFRESH_DISTANCE_DP) ? R.string.refresh_release
						: R.string.refresh_pull);
				header.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			pulling = false;
			// Uses the same threshold as the text, so the text shown at release tells which way it
			// will go.
			if (distance >= dip(REFRESH_DISTANCE_DP)) {
				refreshing = true;
				header.setText(R.string.refresh_loading);
				header.setVisibility(View.VISIBLE);
				if (headerListener != null) {
					headerListener.onHeaderViewRefresh(this);
				}
			} else {
				header.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			header.setVisibility(View.GONE);
			break;
		}
		// Always consumes the event while pulling is possible, so the rest of the gesture stays
		// with this group.
		return true;
	}

	private int dip(int value) {
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 48 dp at density
		// 1.5 gives 72.5, which becomes 72.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
