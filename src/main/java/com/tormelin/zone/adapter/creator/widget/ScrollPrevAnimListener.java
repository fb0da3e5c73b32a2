package com.tormelin.zone.adapter.creator.widget;

import com.e.a.af;

class ScrollPrevAnimListener implements af.b {
  final LinearScrollView scrollView;

   ScrollPrevAnimListener(LinearScrollView linearScrollView) {
      this.scrollView = linearScrollView;
   }

   @Override
   public void a(af valueAnimator) {
      // Same as the next-item listener, but it moves childViews[0], the outgoing view.
      float f = ((Float) valueAnimator.u()).floatValue();
      if ((this.scrollView.scrollFlags >> 8) > 0) {
         LinearScrollView.shiftView(this.scrollView, this.scrollView.childViews[0], f);
      } else {
         this.scrollView.offsetView(this.scrollView.childViews[0], f);
      }
   }
}
