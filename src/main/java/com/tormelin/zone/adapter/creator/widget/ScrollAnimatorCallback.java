package com.tormelin.zone.adapter.creator.widget;

import com.tormelin.changdulib.util.AppLog;

class ScrollAnimatorCallback implements com.e.a.a_2.a_3 {
	final LinearScrollView scrollView;

	ScrollAnimatorCallback(LinearScrollView linearScrollView) {
		this.scrollView = linearScrollView;
	}

	@Override
	public void a(com.e.a.a_2 animator) {
	}

	@Override
	public void b(com.e.a.a_2 animator) {
	}

	@Override
	public void c(com.e.a.a_2 animator) {
		AppLog.debug("0 currentIndex:" + this.scrollView.currentIndex + "runing :" + this.scrollView.outAnimator.f() + "position:"
				+ ",inAnimator.getAnimatedValue()" + this.scrollView.inAnimator.u());
		this.scrollView.onScrollFinished();
	}

	@Override
	public void d(com.e.a.a_2 animator) {
		AppLog.debug("cancel.....");
	}
}
