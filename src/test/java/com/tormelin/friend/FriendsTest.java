/*
 * Drives FriendsActivity under Robolectric against a ContentServer started afresh for each test,
 * picking the user by session id before the screen starts. Screens are built through start, which
 * records their controllers so tearDown can take them down before the server stops. The lists
 * arrive from background pulls, so tests poll with waitFor, which idles the main looper between
 * short real sleeps. They then compare what is on screen through texts, which collects the visible
 * TextView strings under a view in layout order. pullDown feeds raw touch events to trigger a
 * pull-to-refresh.
 */
package com.tormelin.friend;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.zone.style.StyleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The following and fans lists as a user meets them, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Created in setUp and stopped in tearDown, so no test sees another's server.
     */
    private ContentServer server;
    /** The screens a test built; they leave the app's activity stack when it ends. */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /**
     * Runs before each test, so every test starts with a server that is already listening.
     */
    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
        RobolectricHost.forgetClicks();
    }

    @After
    public void tearDown() {
        // Takes each screen through pause, stop and destroy, the reverse of the
        // create-start-resume that setup() ran, before the server goes away.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /** Lets the main looper run until the condition holds, for three seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each sleep, so it returns at once if it already holds;
        // otherwise it gives up after 300 rounds of 10 ms without failing, leaving the next assert
        // to report the miss.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is kept so
     * tearDown can end it.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private FriendsActivity start(boolean hasNewFans) {
        return start(FriendsActivity.class, new Intent().putExtra("hasNewFans", hasNewFans));
    }

    /** The texts shown under view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // isShown checks every ancestor, so text inside a hidden list or tab is left out even
        // though the walk still enters hidden groups.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Reads the whole pull-to-refresh container, so its header ("Refreshing…") and empty-list text
     * count along with the rows.
     */
    private static List<String> shown(FriendsActivity activity, int refreshId) {
        return texts(activity.findViewById(refreshId));
    }

    @Test
    public void showsTheFollowingThenTheFansWithTheNewOnesMarked() throws Exception {
        AppUtils.setSessionId("session-reader01");
        FriendsActivity activity = start(true);
        // Waits for the last name, so both rows are present when the exact list is compared.
        waitFor(() -> shown(activity, R.id.refresh_interest).contains("Tom Reyes"));
        assertEquals(Arrays.asList("Ann Lee", "Tom Reyes"), shown(activity, R.id.refresh_interest));

        ((TabGroup) activity.findViewById(R.id.tabGroup)).getTab(1).performClick();
        // Tab 1 is the fans tab; after its click the following list must be hidden, since texts
        // would otherwise mix both lists.
        waitFor(() -> shown(activity, R.id.refresh_fans).contains("Kay"));

        assertFalse(activity.findViewById(R.id.refresh_interest).isShown());
        assertEquals(Arrays.asList("Mia Stone", "Kay"), shown(activity, R.id.refresh_fans));
        ListView fans = (ListView) activity.findViewById(R.id.fans);
        // With hasNewFans set, the first fan row uses list_selector and the second
        // list_selector_old; the shadow gives the resource each background was made from.
        assertEquals(R.drawable.list_selector, shadowOf(fans.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.list_selector_old, shadowOf(fans.getChildAt(1).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.common_back).performClick();
        assertTrue(activity.isFinishing());
        // The default is true, so false here means the back button put the flag as false once the
        // fans list had been seen.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("hasNewFans", true));
    }

    @Test
    public void aNewUserFollowsNoOneAndHasNoFans() throws Exception {
        AppUtils.setSessionId("session-reader02");
        FriendsActivity activity = start(false);
        // Both lists are pulled, and the answers (empty lists, not "please sign in") come in.
        ((TabGroup) activity.findViewById(R.id.tabGroup)).getTab(1).performClick();
        // The condition never holds, so this always runs all 300 rounds, at least 3 s, giving both
        // pulls time to land.
        waitFor(() -> false);

        assertEquals(Arrays.asList("No fans yet"), shown(activity, R.id.refresh_fans));
        ((TabGroup) activity.findViewById(R.id.tabGroup)).getTab(0).performClick();
        // The tab switch is applied on the looper, so it is idled before the other list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("You follow no one yet"), shown(activity, R.id.refresh_interest));
    }

    @Test
    public void newFansStayFlaggedUntilTheFansListIsSeen() throws Exception {
        AppUtils.setSessionId("session-reader01");
        FriendsActivity activity = start(true);
        waitFor(() -> shown(activity, R.id.refresh_interest).contains("Tom Reyes"));

        activity.finish();
        // The default is false, so true means the flag was carried into the result because the
        // fans tab was never opened.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasNewFans", false));
    }

    @Test
    public void pullingTheListDownLoadsItAgain() throws Exception {
        // No session is set here, and the first answer shows the empty following list.
        FriendsActivity activity = start(false);
        waitFor(() -> shown(activity, R.id.refresh_interest).contains("You follow no one yet"));
        assertEquals(Arrays.asList("You follow no one yet"), shown(activity, R.id.refresh_interest));

        // The session changes before the pull, so a different answer proves the list was loaded
        // again, not kept.
        AppUtils.setSessionId("session-reader01");
        pullDown(activity.findViewById(R.id.refresh_interest));
        // Checked before the looper runs, so the header shows above the old list while the pull is
        // under way.
        assertEquals(Arrays.asList("Refreshing…", "You follow no one yet"), shown(activity, R.id.refresh_interest));
        waitFor(() -> shown(activity, R.id.refresh_interest).contains("Tom Reyes"));

        assertEquals(Arrays.asList("Ann Lee", "Tom Reyes"), shown(activity, R.id.refresh_interest));

        // A pull that the server doesn't answer ends and keeps the list.
        NetWriter.serverHost = NetWriter.backupHost = "http://127.0.0.1:1";
        // Both hosts now point at port 1 on the loopback address, where the pull fails to get an
        // answer from either.
        pullDown(activity.findViewById(R.id.refresh_interest));
        // Waits until the header goes, which marks the end of the failed pull.
        waitFor(() -> !shown(activity, R.id.refresh_interest).contains("Refreshing…"));
        assertEquals(Arrays.asList("Ann Lee", "Tom Reyes"), shown(activity, R.id.refresh_interest));
    }

    private static void pullDown(View group) {
        // Events share one down time; each later event is 10 ms on, from a clock Robolectric
        // controls.
        long t = SystemClock.uptimeMillis();
        // A vertical drag from y 20 through 200 to 400 at x 100, 380 px down in all, far enough to
        // set off a refresh.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void tappingARowRunsItsActionUrl() throws Exception {
        AppUtils.setSessionId("session-reader01");
        FriendsActivity activity = start(false);
        waitFor(() -> shown(activity, R.id.refresh_interest).contains("Tom Reyes"));
        ListView list = (ListView) activity.findViewById(R.id.flow_interest);

        // Clicks the first row at position 0 with id 0, as a tap on it would.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra(StyleActivity.KEY_VISIT_URL);
        // The URL is the assertion message, so a failure shows what was built.
        assertTrue(url, url.startsWith(NetWriter.serverHost) && url.contains("actionid=8201&userid=2001"));
        // Started through start so the page is also ended in tearDown.
        StyleActivity page = start(StyleActivity.class, next);
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("Glass Harbor"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("Reading now"));
    }
}
