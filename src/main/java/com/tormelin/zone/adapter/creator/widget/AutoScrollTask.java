/*
 * Moves a LinearScrollView on by one item using two reusable child views. The outgoing first child
 * is rebound to the item after the new current one, swapped into the second slot and parked
 * off-screen, and the task reposts itself while autoScroll is set.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.view.View;
import android.view.View.MeasureSpec;

class AutoScrollTask implements Runnable {
  final LinearScrollView scrollView;

   AutoScrollTask(LinearScrollView linearScrollView) {
      this.scrollView = linearScrollView;
   }

   @Override
   public void run() {
      this.scrollView.outAnimator.removeUpdateListener(this.scrollView.outListener);
      this.scrollView.inAnimator.removeUpdateListener(this.scrollView.inListener);
      // Both indices wrap with the item count: with 3 items and currentIndex 2, currentIndex
      // becomes 0 and item 1 is bound next.
      this.scrollView.currentIndex = (this.scrollView.currentIndex + 1) % this.scrollView.items.size();
      int nextIndex = (this.scrollView.currentIndex + 1) % this.scrollView.items.size();
      this.scrollView.bindItemView(this.scrollView.items.get(nextIndex), this.scrollView.childViews[0]);
      // 交换两个子视图，新的下一项放到屏幕外
      View view = this.scrollView.childViews[0];
      this.scrollView.childViews[0] = this.scrollView.childViews[1];
      this.scrollView.childViews[1] = view;
      this.scrollView.childViews[1].measure(
      		MeasureSpec.makeMeasureSpec(this.scrollView.getWidth(), MeasureSpec.EXACTLY),
      		MeasureSpec.makeMeasureSpec(this.scrollView.getHeight(), MeasureSpec.EXACTLY));
      // Laid out at full size but shifted up and left by that size, so it stays out of view until
      // an animator moves it in.
      this.scrollView.childViews[1].layout(-this.scrollView.getWidth(), -this.scrollView.getHeight(), 0, 0);
      this.scrollView.childViews[1].invalidate();
      if (this.scrollView.autoScroll) {
          this.scrollView.postDelayed(this.scrollView.scrollTask, this.scrollView.intervalSeconds * 1000);
      }
   }
}
