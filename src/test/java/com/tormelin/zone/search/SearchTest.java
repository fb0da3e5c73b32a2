/*
 * Exercises the search screen against a ContentServer, reaching it as a user does: from a store
 * page's search button or from the home's store tab. Each test types a keyword, taps search and
 * polls with waitFor until the expected rows appear. Rows are compared as flat strings built by
 * texts and rows. Every screen built through open is recorded in opened and torn down after the
 * test, before the server stops. The tests cover store results, books on the shelf, the no-match
 * and blank keyword cases, paging and filters.
 */
package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.RobolectricHost;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.home.Changdu;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The search screen, opened from a store page, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * One server per test, started in setUp and stopped in tearDown after the screens are closed.
     */
    private ContentServer server;
    /** The screens opened, closed after each test. */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
        RobolectricHost.forgetClicks();
        RobolectricHost.prepare();
    }

    @After
    public void tearDown() {
        // Screens are paused, stopped and destroyed in the order they were opened, all before the
        // server is stopped.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Tries up to 300 times, sleeping 10 ms and advancing the main looper 20 ms each round, so
     * both background work and delayed main-thread tasks can progress. It asserts the condition at
     * the end, so a timeout fails right here instead of at a later check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets half a second pass: the tab bar takes no tap sooner after the last one. */
    private static void pause() throws InterruptedException {
        // 25 rounds of 20 ms, in both real sleep and looper time, make up the half second.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The shown texts of a view, one after the other. */
    private static String texts(View view) {
        // A hidden or gone view adds nothing, and neither do any of its children, so rows reflect
        // only what is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // EditText is itself a TextView, so it is excluded explicitly and the search box's own
        // text stays out of the row strings. Every text ends in '|', so a row with a title and a
        // description reads "Title|Description|".
        if (view instanceof TextView && !(view instanceof EditText)) {
            sb.append(((TextView) view).getText()).append('|');
        }
        // Recurses depth-first in child order, so texts come out in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static ListView list(Activity search) {
        return (ListView) search.findViewById(R.id.search_list);
    }

    /** The rows of the search list, each as its texts, one a line. */
    private static String rows(Activity search) {
        ListView list = list(search);
        StringBuilder sb = new StringBuilder();
        // Each row is built afresh through getView with no recycled view, so it shows the
        // adapter's current data even when the list has not laid it out. Header rows such as "In
        // the store" count as rows too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /** Opens a store page and taps its search button: the search screen that it starts. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume; adding the controller to opened lets tearDown close
        // the screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private SearchActivity openSearch() {
        // The store page is a StyleActivity pointed at action 8101 on the server host. Its search
        // button only records a started intent, so SearchActivity is then built from that intent,
        // because Robolectric does not launch started activities itself.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
                .putExtra(StyleActivity.KEY_VISIT_URL, NetWriter.serverHost + "/?actionid=8101");
        StyleActivity store = open(StyleActivity.class, page);
        store.findViewById(R.id.search).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        return open(SearchActivity.class, started);
    }

    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_keyword)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void keywordOfTwoStoreBooksListsBothAndARowOpensItsBook() throws Exception {
        SearchActivity search = openSearch();
        search(search, "moon");
        waitFor(() -> rows(search).contains("Moon Garden"));
        // The list opens with a header row, so the first book is row 1 and Moon Garden is row 2.
        assertEquals("In the store|\n"
                + "Paper Moons|Letters never sent.|阅读|\n"
                + "Moon Garden|Flowers that open at night.|阅读|\n", rows(search));

        // Position 2 is Moon Garden, whose page opens as a StyleActivity with a visit URL for
        // action 8120 and book id b6.
        list(search).performItemClick(null, 2, 0);
        Intent book = shadowOf(search).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), book.getComponent().getClassName());
        assertTrue(book.getStringExtra("code_visit_url").contains("actionid=8120&id=b6"));
    }

    @Test
    public void storeTabOpensTheSearchInPlaceAndATapOnTheTabAgainLeavesIt() throws Exception {
        Changdu home = open(Changdu.class, null);
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The home may show a guide text as the last child of its decor view; when it is there, it
        // is tapped before the tabs are used.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        if (guide instanceof TextView) {
            guide.performClick();
        }
        pause();
        // Tab 1 is the store tab. The store opens inside the home, so it is read back through
        // getCurrentActivity instead of from a started intent.
        home.tabGroup.getTab(1).performClick();
        waitFor(() -> home.getCurrentActivity() instanceof BookStoreActivity);
        Activity store = home.getCurrentActivity();

        store.findViewById(R.id.search).performClick();
        // Inside the home, the search button makes SearchActivity the current activity directly,
        // so it can be cast at once without building it.
        SearchActivity search = (SearchActivity) home.getCurrentActivity();
        search(search, "moon");
        waitFor(() -> rows(search).contains("Moon Garden"));

        pause();
        // This second tap on the store tab comes after the pause and leads back to the very same
        // store instance, not a new one.
        home.tabGroup.getTab(1).performClick();
        assertSame(store, home.getCurrentActivity());
    }

    @Test
    public void keywordOfAShelfBookShowsItWithItsReadButton() throws Exception {
        // A txt file in FileBrowser.rootDir is enough for the book to be on the shelf and to match
        // "harbor" through its name.
        File book = new File(FileBrowser.rootDir, "Glass Harbor.txt");
        book.getParentFile().mkdirs();
        book.createNewFile();
        SearchActivity search = openSearch();
        search(search, "harbor");
        waitFor(() -> rows(search).contains("In the store"));
        // Shelf matches come first under their own header, then store matches. The message
        // argument prints the actual rows when the prefix differs.
        assertTrue(rows(search), rows(search).startsWith("On your shelf|\nGlass Harbor|佚名|阅读|\n"
                + "In the store|\nGlass Harbor|Boats and storms.|"));

        // Row 1 is the shelf book, and its rightInfo view is the read button.
        View row = list(search).getAdapter().getView(1, null, list(search));
        // Reading the new book opens it in the reader and takes it off the shelf's unread ones.
        assertTrue(BookShelfHelper.hasUnreadBook());
        row.findViewById(R.id.rightInfo).performClick();
        assertFalse(BookShelfHelper.hasUnreadBook());
        Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyStateAndAnEmptyOneIsRefused() throws Exception {
        SearchActivity search = openSearch();
        search(search, "zebra");
        // A keyword with no match yields a single row that holds the empty-state text.
        waitFor(() -> rows(search).equals("No books found|\n"));

        // A keyword of only spaces is refused with a toast. The idle runs the main looper so the
        // toast has been shown before it is read.
        search(search, "  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());
        // The box that was cleared lists the keyword searched before.
        assertEquals("zebra|\n", rows(search));
    }

    @Test
    public void storeResultsComeAPageAtATimeAsTheListReachesItsEnd() throws Exception {
        SearchActivity search = openSearch();
        // A one-letter keyword matches many store books; the first page fills eleven rows, the
        // header included.
        search(search, "e");
        waitFor(() -> list(search).getAdapter().getCount() == 11);
        ListView list = list(search);
        // The list is measured and laid out 20000 pixels tall so that every row, including its
        // last, is laid out. Reaching the end brings the next page, and two more rows arrive.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertTrue(rows(search).endsWith("Red Kite Summer|Kites over the hills.|阅读|\n"));
    }

    @Test
    public void chosenFilterNarrowsTheResults() throws Exception {
        SearchActivity search = openSearch();
        search(search, "moon");
        waitFor(() -> rows(search).contains("Moon Garden"));

        // The filter button starts SearchFilterActivity for a result. The filter screen is built
        // from the started intent, and its result is later passed back by hand through
        // receiveResult.
        search.findViewById(R.id.btn_filter).performClick();
        Intent request = shadowOf(search).getNextStartedActivity();
        SearchFilterActivity filters = open(SearchFilterActivity.class, request);
        ListView filterList = (ListView) filters.findViewById(R.id.filter_list);
        waitFor(() -> filterList.getAdapter().getCount() == 2);
        // The first filter group lays out its options as children, and child 1 is "Long".
        View lengths = filterList.getAdapter().getView(0, null, filterList);
        assertEquals("Short|Long|", texts(lengths));
        ((ViewGroup) lengths).getChildAt(1).performClick();
        // Confirm sets the filter screen's result code and intent, which receiveResult then passes
        // to the search screen.
        filters.findViewById(R.id.btn_confirm).performClick();

        shadowOf(search).receiveResult(request, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // Both conditions are waited on so that the narrowed list has arrived, not just the old
        // one: Paper Moons drops out while Moon Garden stays.
        waitFor(() -> rows(search).contains("In the store") && !rows(search).contains("Paper Moons"));
        assertTrue(rows(search).contains("Moon Garden"));
    }
}
