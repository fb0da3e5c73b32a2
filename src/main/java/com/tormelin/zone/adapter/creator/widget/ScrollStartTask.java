/*
 * Starts scrolling only when items is non-null, holds at least two entries and currentIndex is
 * inside it; otherwise does nothing.
 */
package com.tormelin.zone.adapter.creator.widget;

class ScrollStartTask implements Runnable {
  final LinearScrollView scrollView;

   ScrollStartTask(LinearScrollView linearScrollView) {
      this.scrollView = linearScrollView;
   }

   @Override
   public void run() {
      if (this.scrollView.items != null && this.scrollView.items.size() > 1 && this.scrollView.currentIndex < this.scrollView.items.size()) {
         this.scrollView.startScroll();
      }
   }
}
