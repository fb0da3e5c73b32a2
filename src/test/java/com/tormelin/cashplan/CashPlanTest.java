package com.tormelin.cashplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.common.view.WebGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The cash plan as a new user meets it, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashPlanTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0, new File("stubs/server"));
        NetWriter.serverHost = "http://127.0.0.1:" + server.getPort();
        NetWriter.backupHost = NetWriter.serverHost;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, for three seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String name(ListView list, int position) {
        return ((ProtocolData.Response_50040_ProfitItem) list.getAdapter().getItem(position)).name;
    }

    @Test
    public void rankingPagesOnScrollAndSwitchesBetweenWeeklyAndAllTime() throws Exception {
        CashProfitRankActivity rank = Robolectric.buildActivity(CashProfitRankActivity.class).setup().get();
        ListView list = (ListView) rank.findViewById(R.id.rank_list);
        // The list holds its head row, then the ranks.
        waitFor(() -> list.getAdapter().getCount() == 21 && rank.allLoaded);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("Week reader 1", name(list, 1));
        assertTrue(rank.findViewById(R.id.week_rank).isSelected());

        list.setSelection(20);
        waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals(26, list.getAdapter().getCount());
        assertEquals("Week reader 25", name(list, 25));

        rank.findViewById(R.id.all_rank).performClick();
        assertTrue(rank.findViewById(R.id.all_rank).isSelected());
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("All-time reader 1", name(list, 1));
        assertEquals("900", ((ProtocolData.Response_50040_ProfitItem) list.getAdapter().getItem(1)).profit);

        rank.findViewById(R.id.week_rank).performClick();
        assertEquals(26, list.getAdapter().getCount());
    }

    @Test
    public void missionPageLoadsTheTasksUrl() {
        String url = NetWriter.serverHost + "/pages/mission.html?task=follow";
        CashMissionActivity mission = Robolectric.buildActivity(CashMissionActivity.class,
                new Intent().putExtra(CashMissionActivity.URL_PARAM_KEY, url)).setup().get();

        WebGroup web = (WebGroup) mission.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals("启动微信", ((TextView) mission.findViewById(R.id.right_view)).getText().toString());
    }
}
