/*
 * Drives the Changdu home screen under Robolectric against a ContentServer started per test, with
 * a books folder made under FileBrowser.rootDir. Tests build the screen with start, switch tabs
 * with tap and read results through the tab's current activity, the side menu views or the decor
 * view. Background pulls and delayed posts are let through by settle, which runs a fixed number of
 * rounds and moves the looper clock on, and by waitFor, which polls a condition. Touch helpers
 * feed raw events to slide the side pane.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.RobolectricHost;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.WebGroup;
import com.tormelin.common.widget.sliding.SlidingPaneLayout;
import com.tormelin.finder.FindActivity;
import com.tormelin.friend.FriendsActivity;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.zone.sessionmanage.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home screen as a new user meets it, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // The user info is set to null and the books folder is made before any screen starts;
        // mkdirs leaves an existing folder as it is.
        server = RobolectricHost.startServer();
        SessionManager.setUserInfo(null);
        RobolectricHost.forgetClicks();
        RobolectricHost.prepare();
        new File(FileBrowser.rootDir).mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the main looper run, and the pulls from the server come in. */
    private static void settle() throws InterruptedException {
        // Runs exactly 40 rounds, each a 10 ms real sleep for background threads and 20 ms of
        // looper time, so about 400 ms real and 800 ms of posted work; unlike waitFor, idleFor
        // also runs delayed posts that fall due.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the main looper run until the condition holds, for three seconds at most. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks before each sleep and stops after 300 rounds of 10 ms without failing; the
        // following assert reports a miss.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Changdu start() throws InterruptedException {
        // setup() runs create, start and resume; settle then lets the first pulls land before the
        // test looks.
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        settle();
        return home;
    }

    private static void tap(Changdu home, int tab) throws InterruptedException {
        // Clicks the tab, then settles so the tab's activity and its pulls are in place.
        home.tabGroup.getTab(tab).performClick();
        settle();
    }

    private static List<String> texts(View view, List<String> out) {
        // Fills out depth first in child order; isShown checks ancestors, so texts under hidden
        // groups are skipped.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> shelf(Changdu home) {
        // Reads the adapter, not the row views, so every item counts even if it has no view on
        // screen.
        ListView list = (ListView) home.getCurrentActivity().findViewById(R.id.shelf_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    private static String text(Changdu home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheTabBarWithTheShelfOpen() throws Exception {
        Changdu home = start();
        // The name is filled in after start, so this waits until it is not empty.
        waitFor(() -> !text(home, R.id.name).isEmpty());

        assertTrue(home.tabGroup.isShown());
        // The tab labels come out in tab order 0 to 3; tab 0 is selected and shows the shelf.
        assertEquals(Arrays.asList("Bookshelf", "Store", "Discover", "Offers"),
                texts(home.tabGroup, new ArrayList<String>()));
        assertTrue(home.tabGroup.getTab(0).isSelected());
        assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
        assertTrue(texts(home.getCurrentActivity().getWindow().getDecorView(), new ArrayList<String>())
                .contains("No books in the app's folder yet"));
        assertEquals("Not signed in", text(home, R.id.name));
    }

    @Test
    public void discoverTabShowsTheStandInsDiscoverPage() throws Exception {
        Changdu home = start();
        tap(home, 2);

        FindActivity find = (FindActivity) home.getCurrentActivity();
        WebGroup web = (WebGroup) find.findViewById(R.id.webview);
        String url = shadowOf(web.getWebView()).getLastLoadedUrl();
        // The page is asked for with a query string, so only the start of the URL is fixed.
        assertTrue(url, url.startsWith(NetWriter.serverHost + "/pages/discover.html?"));
        // Fetches the same URL over HTTP to prove the server serves the page the view was given.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Discover</title>"));
        }
        // The default is true, so false means opening the tab wrote the flag as false.
        assertFalse(home.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("find_tab_red", true));
    }

    @Test
    public void discoverPagesLinksOpenABookInTheReaderAndReloadThePage() throws Exception {
        Changdu home = start();
        tap(home, 2);
        FindActivity find = (FindActivity) home.getCurrentActivity();
        WebView web = ((WebGroup) find.findViewById(R.id.webview)).getWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        List<String> links = new ArrayList<String>();
        try (InputStream in = new URL(page).openStream()) {
            // Collects each href value in page order; the page must hold exactly the two ndaction
            // links.
            Matcher href = Pattern.compile("href=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (href.find()) {
                links.add(href.group(1));
            }
        }
        assertEquals(Arrays.asList("ndaction:readonline(bookid=b1)", "ndaction:reload()"), links);
        // The web view hands each tapped link to its client, as the page would navigate.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A plain link loads in the view; reload() loads the discover page again.
        String plain = NetWriter.serverHost + "/pages/circle.html";
        // A plain link returns false, and the view's last loaded URL then becomes that link.
        assertFalse(client.shouldOverrideUrlLoading(web, plain));
        assertEquals(plain, shadowOf(web).getLastLoadedUrl());
        // reload() is handled and returns true; after settle the discover URL with its query is
        // loaded again.
        assertTrue(client.shouldOverrideUrlLoading(web, links.get(1)));
        settle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(NetWriter.serverHost + "/pages/discover.html?"));

        // readonline opens the book's first chapter, had from the server, in the reader.
        assertTrue(client.shouldOverrideUrlLoading(web, links.get(0)));
        // Opening the reader swaps the current activity, then settle lets the chapter answer come
        // in.
        waitFor(() -> !(home.getCurrentActivity() instanceof FindActivity));
        settle();
        Activity reader = home.getCurrentActivity();
        assertTrue(reader instanceof TextViewerActivity);
        // The book id comes from the link and the chapter name from the server's answer.
        assertEquals("b1", reader.getIntent().getStringExtra("bookID"));
        assertEquals("Chapter 1 The Ferry", reader.getIntent().getStringExtra("chapterName"));
    }

    @Test
    public void shelfListsTheBookFilesAndReadsThemAgainWhenItsTabIsTappedAgain() throws Exception {
        // Three files are made before start; the shelf lists "Atlas" and "Harbor", names without
        // extension in sorted order, and leaves out cover.jpg.
        new File(FileBrowser.rootDir, "Harbor.txt").createNewFile();
        new File(FileBrowser.rootDir, "Atlas.epub").createNewFile();
        new File(FileBrowser.rootDir, "cover.jpg").createNewFile();
        Changdu home = start();
        assertEquals(Arrays.asList("Atlas", "Harbor"), shelf(home));

        // Comet.txt appears only after leaving the shelf for tab 2 and coming back to tab 0, which
        // reads the folder again.
        new File(FileBrowser.rootDir, "Comet.txt").createNewFile();
        tap(home, 2);
        tap(home, 0);

        assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
        assertEquals(Arrays.asList("Atlas", "Comet", "Harbor"), shelf(home));

        // A tap on the shelf tab while it is shown reads the folder again.
        new File(FileBrowser.rootDir, "Dune.txt").createNewFile();
        // Tab 0 is already shown, and a tap on it still reads the folder, so Dune joins in sorted
        // place.
        tap(home, 0);
        assertEquals(Arrays.asList("Atlas", "Comet", "Dune", "Harbor"), shelf(home));
    }

    @Test
    public void signedInUsersAccountShowsInTheSideMenu() throws Exception {
        AppUtils.setSessionId("session-reader01");
        Changdu home = start();
        // Waits on both the gift count and the topic rows, so every account value is in before the
        // asserts.
        waitFor(() -> text(home, R.id.gift_coin).equals("15")
                && ((ViewGroup) home.findViewById(R.id.topic_list)).getChildCount() > 0);

        assertEquals("Reader One", text(home, R.id.name));
        assertEquals("120", text(home, R.id.changdu_coin_textview));
        assertEquals("15", text(home, R.id.gift_coin));
        assertEquals("4", text(home, R.id.comment_count));
        assertEquals("3", text(home, R.id.message_badge));
        ViewGroup topics = (ViewGroup) home.findViewById(R.id.topic_list);
        assertEquals(2, topics.getChildCount());
        assertEquals("Summer reading", ((TextView) topics.getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingTheFansCountOpensTheFansList() throws Exception {
        AppUtils.setSessionId("session-reader01");
        Changdu home = start();
        // Two fans match the two names the fans list shows.
        waitFor(() -> text(home, R.id.fans_count).equals("2"));

        home.findViewById(R.id.fans_count).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FriendsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FriendsActivity.REQUEST_CODE_CHANGE, started.requestCode);
        // Built from the very intent the home screen made, so the tab it opens on comes from that
        // intent.
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, started.intent).setup().get();
        waitFor(() -> texts(friends.findViewById(R.id.refresh_fans), new ArrayList<String>()).contains("Kay"));

        assertTrue(((TabGroup) friends.findViewById(R.id.tabGroup)).getTab(1).isSelected());
        assertFalse(friends.findViewById(R.id.refresh_interest).isShown());
        assertEquals(Arrays.asList("Mia Stone", "Kay"), texts(friends.findViewById(R.id.refresh_fans), new ArrayList<String>()));
    }

    @Test
    public void floatingSignInShowsFromTheSecondPullForAUserWhoHasNotSignedInAndGoesOnceSigned() throws Exception {
        AppUtils.setSessionId("session-reader02");
        org.robolectric.android.controller.ActivityController<Changdu> controller =
                Robolectric.buildActivity(Changdu.class).setup();
        Changdu home = controller.get();
        // On the first pull the floating view stays hidden.
        waitFor(() -> home.sliderState == 2);
        assertEquals(2, home.sliderState);
        assertFalse(home.suspendingView.isShown());

        // Pausing and resuming pulls again, and the view shows from this second pull.
        controller.pause().resume();
        waitFor(() -> home.suspendingView.isShown());

        assertTrue(home.suspendingView.isShown());
        assertEquals(1, home.suspendingView.getId());

        // Signing in for the day: the user info pulled again says signed in, and the view goes.
        home.suspendingView.performClick();
        // The click signs in for the day; the view goes once the user info pulled again says
        // signed in.
        waitFor(() -> !home.suspendingView.isShown());
        assertFalse(home.suspendingView.isShown());
        // A further pause and resume with settle must not bring the view back.
        controller.pause().resume();
        settle();
        assertFalse(home.suspendingView.isShown());
    }

    private static void drag(View view, float fromX, float toX) {
        // All events are at y 200; x goes from fromX through the midpoint and toX minus 10 to toX,
        // each 10 ms later, e.g. 10, width/2, width minus 20, width minus 10 for an opening drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX - 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void sideMenuSlidesOpenOnTheShelfTabOnly() throws Exception {
        Changdu home = start();
        SlidingPaneLayout pane = (SlidingPaneLayout) home.findViewById(R.id.sliding_layout);

        // From the left edge to the right the pane opens on the shelf tab, showing the menu guide
        // text.
        drag(pane, 10, pane.getWidth() - 10);
        assertTrue(pane.isOpen());
        assertTrue(texts(home.getWindow().getDecorView(), new ArrayList<String>())
                .contains("Your account is in this menu. Tap to go on."));

        drag(pane, pane.getWidth() - 10, 10);
        assertFalse(pane.isOpen());
        // On tab 2 the same drag must leave the pane closed.
        tap(home, 2);
        drag(pane, 10, pane.getWidth() - 10);
        assertFalse(pane.isOpen());
    }

    @Test
    public void adTabGoesBackToTheTabShownBeforeIt() throws Exception {
        Changdu home = start();
        // Tab 3 is selected at first, then a delayed post sends the user back.
        tap(home, 3);
        assertTrue(home.tabGroup.getTab(3).isSelected());

        // Moves the looper clock 3 s on so the delayed switch back runs, then settles for the
        // shelf to show again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();

        assertTrue(home.tabGroup.getTab(0).isSelected());
        assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
    }

    @Test
    public void tappingTheShelfGuideAwayReadsTheShelfAgain() throws Exception {
        Changdu home = start();
        // The guide is up while hasStatusBar holds.
        assertTrue(home.hasStatusBar);
        // Created after start, so the shelf shows it only if the guide's click reads the folder
        // again.
        new File(FileBrowser.rootDir, "Harbor.txt").createNewFile();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The guide is the last child of the decor view, drawn on top of the screen.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("Your books are on the shelf. Tap to go on.", ((TextView) guide).getText().toString());

        guide.performClick();

        // The click clears hasStatusBar, hides the guide and reads the shelf again.
        assertFalse(home.hasStatusBar);
        assertFalse(guide.isShown());
        assertEquals(Arrays.asList("Harbor"), shelf(home));
    }
}
