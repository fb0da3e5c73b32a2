/*
 * Checks two custom views in a plain Activity. TabGroup posts its tab change to the main looper
 * and sends a tap on the already selected tab to its click-again listener instead.
 * TimerPagerLayout turns pages only when a period is set and the timer is running, and it wraps
 * from the last page back to the first. The looper is idled, or advanced in virtual time with
 * idleFor, to let posted work and delays run.
 */
package com.tormelin.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonViewTest {

    /**
     * Built for each test instance, so the views of one test never share an activity with another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tapsSwitchTabsAfterTheClickAndATapOnTheSelectedTabGoesToTheClickAgainListener() {
        TabGroup tabs = new TabGroup(activity);
        tabs.setTabs(new TabGroup.TabItem("A"), new TabGroup.TabItem("B"), new TabGroup.TabItem("C"));
        final List<Integer> changes = new ArrayList<Integer>();
        final List<Integer> again = new ArrayList<Integer>();
        tabs.setOnTabChangeListener(new TabGroup.TabChangeListener() {
            @Override
            public void onTabChanged(TabGroup tab, int position) {
                changes.add(position);
            }
        });
        tabs.setClickAgainListener((tab, position) -> again.add(position));
        // Only three tabs are set, so the fourth slot is hidden.
        assertEquals(View.GONE, tabs.getTab(3).getVisibility());

        tabs.getTab(1).performClick();
        // The change is posted rather than delivered during the click, so the list stays empty
        // until the looper idles.
        assertTrue(changes.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), changes);
        assertTrue(tabs.getTab(1).isSelected());

        // Tapping the selected tab again leaves the changes list alone and goes to the click-again
        // listener.
        tabs.getTab(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), changes);
        assertEquals(Arrays.asList(1), again);

        // Selecting by code this way changes the index without calling the change listener.
        tabs.setSelectedTabIndex(2, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getSelectedTabIndex());
        assertEquals(Arrays.asList(1), changes);
    }

    @Test
    public void timerPagerTurnsItsPagesOnlyWithAPeriodAndUntilStopped() {
        TimerPagerLayout pager = new TimerPagerLayout(activity);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(activity));
        }
        // No period has been set yet, so five seconds pass without a page turn.
        pager.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentPage());

        // With a 1000 ms period the pages turn once a second: page 1 after one second, with page 0
        // set GONE, then page 2, then back to page 0 after two more seconds.
        pager.setPeriod(1000);
        pager.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentPage());
        assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, pager.getCurrentPage());

        // Once stopped, three seconds pass without a turn.
        pager.stopTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentPage());
    }
}
