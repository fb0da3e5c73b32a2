/*
 * A self-reposting runnable that moves a MyViewPager to nextItem, advances nextItem with
 * wrap-around, and posts the pager's autoScrollTask again.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.payment.BaseRunnable;

class PagerAutoScrollTask extends BaseRunnable {

    PagerAutoScrollTask(GiftScrollItemCreator.MyViewPager myviewpager) {
        super();
        pager = myviewpager;
    }

    @Override
    public void run() {
        pager.setCurrentItem(pager.nextItem, 3);
        // The index wraps around: with 3 items, nextItem 2 becomes 0.
        pager.nextItem = (1 + pager.nextItem) % pager.getPagerAdapter().getItemCount();
        // The next run waits for both the pause and the scroll duration.
        pager.postDelayed(pager.autoScrollTask, pager.pauseDuration + pager.scrollDuration);
    }

    final GiftScrollItemCreator.MyViewPager pager;
}
