/*
 * On each animation frame, moves the scroll view's first child by the animated float value,
 * choosing the mode the same way as for the second child.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.animation.ValueAnimator;

class ScrollPrevAnimListener implements ValueAnimator.AnimatorUpdateListener {
  final LinearScrollView scrollView;

   ScrollPrevAnimListener(LinearScrollView linearScrollView) {
      this.scrollView = linearScrollView;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator valueAnimator) {
      float f = ((Float) valueAnimator.getAnimatedValue()).floatValue();
      // scrollFlags >> 8 above zero selects shiftView: 0x200 gives 2 and shifts, while 0x80 gives
      // 0 and uses offsetView.
      if ((this.scrollView.scrollFlags >> 8) > 0) {
         LinearScrollView.shiftView(this.scrollView, this.scrollView.childViews[0], f);
      } else {
         this.scrollView.offsetView(this.scrollView.childViews[0], f);
      }
   }
}
