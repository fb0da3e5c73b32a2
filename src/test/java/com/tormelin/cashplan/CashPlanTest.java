/*
 * Tests walk through the cash plan screens under Robolectric, with a local content server started
 * before each test and stopped after it. Each test builds a screen and polls the main looper with
 * waitFor until data fetched in the background reaches the views. It then checks the rendered rows
 * and the intents that clicks record, since Robolectric records a started activity instead of
 * launching it. openProfit follows the path from the plan screen's profit panel to the profit
 * screen, building that screen from the recorded intent. The ranking test builds its screen
 * directly.
 */
package com.tormelin.cashplan;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.circle.CircleCachHistoryActivity;
import com.tormelin.circle.RechargeActivity;
import com.tormelin.common.view.WebGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The cash plan as a new user meets it, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashPlanTest {

    /**
     * Each test gets its own server: setUp assigns it and tearDown stops it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
    }

    @After
    public void tearDown() {
        // In @After this runs even when a test fails, so the server is released before the next
        // test starts its own.
        server.stop();
    }

    /** Lets the main looper run until the condition holds, for three seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every sleep, so a condition that already holds returns
        // at once without idling. Nothing is asserted here, so after a timeout it is the caller's
        // next assertion that fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Results that background work posts to the paused main looper only run, and reach the
            // views, when the looper is idled like this.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String name(ListView list, int position) {
        // Items are cast to the protocol's profit item. In the ranking list, position 0 is the
        // head row, so ranks start at position 1.
        return ((ProtocolData.Response_50040_ProfitItem) list.getAdapter().getItem(position)).name;
    }

    private static String text(View root, int id) {
        // A missing id gives null from findViewById and fails here with a NullPointerException
        // rather than an assertion message.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CashProfitActivity openProfit() throws InterruptedException {
        // setup() drives the screen through create, start, resume and visible, so its views exist
        // and its loading has begun.
        CashPlanActivity plan = Robolectric.buildActivity(CashPlanActivity.class).setup().get();
        plan.findViewById(R.id.panel_profit).performClick();
        // The click only records the intent. This call takes it off the record, and the profit
        // screen is then built from that same intent so it sees its extras.
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(CashProfitActivity.class.getName(), next.getComponent().getClassName());
        CashProfitActivity profit = Robolectric.buildActivity(CashProfitActivity.class, next).setup().get();
        // The rank list gaining children is taken as the sign that the page's data has arrived,
        // because the other sections fill from the same load.
        waitFor(() -> ((ViewGroup) profit.findViewById(R.id.rank_list)).getChildCount() > 0);
        return profit;
    }

    @Test
    public void planOpensTheProfitPageWithBalanceTasksTopRanksAndDetails() throws Exception {
        // The session is set before any screen is built, so it is in place when the screens read
        // it.
        AppUtils.setSessionId("session-reader01");
        CashProfitActivity profit = openProfit();
        View root = profit.getWindow().getDecorView();

        assertEquals("12.50", text(root, R.id.balance));
        assertEquals("Finish tasks to earn cash", text(root, R.id.hint));
        ViewGroup tasks = (ViewGroup) profit.findViewById(R.id.missionList);
        // Four task rows at indexes 0 to 3. The row at index 3 carries the amount that is not a
        // number.
        assertEquals(4, tasks.getChildCount());
        assertEquals("Follow us on WeChat", text(tasks.getChildAt(0), R.id.title));
        assertEquals("0.5", text(tasks.getChildAt(0), R.id.profit));
        // An amount that is no number shows as it is, without the unit.
        assertTrue(tasks.getChildAt(3).findViewById(R.id.money_string).isShown());
        assertFalse(tasks.getChildAt(3).findViewById(R.id.money_unit).isShown());
        ViewGroup ranks = (ViewGroup) profit.findViewById(R.id.rank_list);
        // The profit page shows only three ranks. The full list is on the ranking screen that
        // more_rank opens.
        assertEquals(3, ranks.getChildCount());
        assertEquals("Lin", text(ranks.getChildAt(0), R.id.userName));
        assertEquals("320yuan", text(ranks.getChildAt(0), R.id.profit));
        assertEquals(4, ((ViewGroup) profit.findViewById(R.id.chargeIconList)).getChildCount());

        // Each click records one intent, and getNextStartedActivity removes it. The check after
        // right_view therefore sees only that click's intent.
        profit.findViewById(R.id.more_rank).performClick();
        assertEquals(CashProfitRankActivity.class.getName(),
                shadowOf(profit).getNextStartedActivity().getComponent().getClassName());
        profit.findViewById(R.id.right_view).performClick();
        assertEquals(CircleCachHistoryActivity.class.getName(),
                shadowOf(profit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void taskRowsOpenTheirMissionPageOrPhoneBinding() throws Exception {
        CashProfitActivity profit = openProfit();
        ViewGroup tasks = (ViewGroup) profit.findViewById(R.id.missionList);

        // Task row 1 opens the mission page. Its URL is serverHost plus a fixed path, passed as an
        // extra.
        tasks.getChildAt(1).performClick();
        Intent mission = shadowOf(profit).getNextStartedActivity();
        assertEquals(CashMissionActivity.class.getName(), mission.getComponent().getClassName());
        String url = NetWriter.serverHost + "/pages/mission.html?task=invite";
        assertEquals(url, mission.getStringExtra(CashMissionActivity.URL_PARAM_KEY));
        CashMissionActivity page = Robolectric.buildActivity(CashMissionActivity.class, mission).setup().get();
        // Robolectric's WebView shadow records the last URL it was asked to load without fetching
        // it. This shows the page hands its extra straight to the WebView.
        assertEquals(url, shadowOf(((WebGroup) page.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl());

        tasks.getChildAt(2).performClick();
        // Phone binding is started for a result, so it appears in getNextStartedActivityForResult
        // and not in getNextStartedActivity.
        assertEquals(PhoneBindingActivity.class.getName(),
                shadowOf(profit).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void phoneTopUpWithoutAnOnlineAddressSaysTheFeatureIsMissingAndCoinsOpenTheRechargePage() throws Exception {
        CashProfitActivity profit = openProfit();
        ViewGroup shortcuts = (ViewGroup) profit.findViewById(R.id.chargeIconList);

        // The label is checked first so the click below is known to hit the phone shortcut and not
        // another index.
        assertEquals("Phone", text(shortcuts.getChildAt(2), R.id.chargeText));
        shortcuts.getChildAt(2).performClick();
        // Idling runs anything the click posted, so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This feature is not available yet", ShadowToast.getTextOfLatestToast());
        // Null here means the click showed the toast and started no activity.
        assertNull(shadowOf(profit).getNextStartedActivity());

        shortcuts.getChildAt(0).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(profit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankingPagesOnScrollAndSwitchesBetweenWeeklyAndAllTime() throws Exception {
        // Built without an intent, so the screen starts on its default tab, which the selected
        // week_rank confirms below.
        CashProfitRankActivity rank = Robolectric.buildActivity(CashProfitRankActivity.class).setup().get();
        ListView list = (ListView) rank.findViewById(R.id.rank_list);
        // The list holds its head row, then the ranks.
        waitFor(() -> list.getAdapter().getCount() == 21 && rank.allLoaded);
        // 21 rows: the head row plus a first page of 20 ranks. Rank n sits at position n.
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("Week reader 1", name(list, 1));
        assertTrue(rank.findViewById(R.id.week_rank).isSelected());

        // Selecting position 20, the last row, brings the list's end into view. The screen answers
        // by fetching the next page: 21 plus 5 rows makes 26.
        list.setSelection(20);
        waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals(26, list.getAdapter().getCount());
        assertEquals("Week reader 25", name(list, 25));

        rank.findViewById(R.id.all_rank).performClick();
        assertTrue(rank.findViewById(R.id.all_rank).isSelected());
        // The all-time tab starts again from its own first page, head row plus 20, with different
        // names and profits.
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("All-time reader 1", name(list, 1));
        assertEquals("900", ((ProtocolData.Response_50040_ProfitItem) list.getAdapter().getItem(1)).profit);

        rank.findViewById(R.id.week_rank).performClick();
        // Going back to the weekly tab shows 26 rows again, so the weekly list kept both pages it
        // had loaded instead of starting over.
        assertEquals(26, list.getAdapter().getCount());
    }

}
