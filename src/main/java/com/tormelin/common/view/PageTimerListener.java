/*
 * Ties a Timer to a TimerPagerLayout: each tick calls the pager's showNextPage, and the timer
 * argument is not used.
 */
package com.tormelin.common.view;

/**
 * Turns the pager to its next page on each tick of its timer.
 */
class PageTimerListener implements Timer.Listener {
    private final TimerPagerLayout pager;

    PageTimerListener(TimerPagerLayout pager) {
        this.pager = pager;
    }

    @Override
    public void onTick(Timer timer) {
        pager.showNextPage();
    }
}
