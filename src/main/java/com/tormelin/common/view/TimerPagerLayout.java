/*
 * Wraps a pager layout around a Timer that is given this layout's listener when the layout is
 * built. The timer runs only after setPeriod gives a positive value and startTimer is called.
 * releaseTimer detaches and drops the timer.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class TimerPagerLayout extends PagerLayout {
	private long period;
	private Timer timer;
	private Timer.Listener listener;

	public TimerPagerLayout(Context context) {
		this(context, null);
	}

	public TimerPagerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0, false);
	}

	public TimerPagerLayout(Context context, AttributeSet attrs, int defStyle, boolean flingDismiss) {
		super(context, attrs, defStyle, flingDismiss);

		// Built before initTimer so the timer gets a non-null listener.
		listener = new PageTimerListener(this);

		this.initTimer();
		this.initExtra();
	}

	private void initTimer() {
		timer = new Timer();
		period = 0;
		timer.setListener(listener);
	}

	private void initExtra() {
	}

	/**
	 * Takes effect on the next startTimer.
	 */
	public void setPeriod(long period) {
		this.period = period;
	}

	public void stopTimer() {
		if (timer != null) {
			timer.stop();
		}
	}

	public void startTimer() {
		// Only restart when the timer is idle and a positive period was set
		if (timer != null && timer.isStopped() && period > 0) {
			timer.setPeriod(period);
			timer.start();
		}
	}

	public void releaseTimer() {

		if (timer != null) {
			timer.setListener(null);
			timer.release();
			// With the timer gone, startTimer and stopTimer do nothing.
			timer = null;
		}

		period = 0;
	}
}
