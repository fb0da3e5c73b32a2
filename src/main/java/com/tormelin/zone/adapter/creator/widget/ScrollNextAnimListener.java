/*
 * On each animation frame, moves the scroll view's second child by the animator's current float
 * value.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.animation.ValueAnimator;

class ScrollNextAnimListener implements ValueAnimator.AnimatorUpdateListener {
  final LinearScrollView scrollView;

   ScrollNextAnimListener(LinearScrollView linearScrollView) {
      this.scrollView = linearScrollView;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator valueAnimator) {
      float f = ((Float) valueAnimator.getAnimatedValue()).floatValue();
      // shiftView is used when scrollFlags >> 8 is positive: 0x100 gives 1 and shifts, while 0xFF
      // gives 0 and uses offsetView.
      if ((this.scrollView.scrollFlags >> 8) > 0) {
         LinearScrollView.shiftView(this.scrollView, this.scrollView.childViews[1], f);
      } else {
         this.scrollView.offsetView(this.scrollView.childViews[1], f);
      }
   }
}
