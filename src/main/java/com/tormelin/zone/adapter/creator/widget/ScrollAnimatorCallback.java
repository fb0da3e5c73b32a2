/*
 * Listens to the scroll view's animator. When an animation ends it logs currentIndex, whether
 * outAnimator is running and inAnimator's value, then calls onScrollFinished. A cancellation is
 * only logged and does not call onScrollFinished.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.animation.Animator;

import com.tormelin.changdulib.util.AppLog;

class ScrollAnimatorCallback implements Animator.AnimatorListener {
	final LinearScrollView scrollView;

	ScrollAnimatorCallback(LinearScrollView linearScrollView) {
		this.scrollView = linearScrollView;
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		AppLog.debug("0 currentIndex:" + this.scrollView.currentIndex + "runing :" + this.scrollView.outAnimator.isRunning() + "position:"
				+ ",inAnimator.getAnimatedValue()" + this.scrollView.inAnimator.getAnimatedValue());
		this.scrollView.onScrollFinished();
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		AppLog.debug("cancel.....");
	}
}
