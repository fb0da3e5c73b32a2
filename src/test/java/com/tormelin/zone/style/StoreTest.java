/*
 * Drives the bookstore through the home screen and through StyleActivity pages opened directly,
 * all served by a ContentServer started per test. openStoreTab builds the home, taps past the
 * guide when it shows and waits out the tab bar's delay. It then selects tab 1, waits until the
 * store page has a list adapter and lays out the window at 720 by 1280 so the list rows exist.
 * Pages are read as flat text through texts and driven through find, tap and row, which walk the
 * view tree down and up. Native graphics mode lets views draw into real bitmaps, used for a
 * screenshot and for cover colours.
 */
package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.RobolectricHost;
import com.tormelin.common.view.AutoScrollViewPager;
import com.tormelin.common.view.ILinearLayout;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.home.Changdu;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.FormListAdapter;
import com.tormelin.zone.adapter.creator.CommentItemCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The store tab of the home and the store's pages, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
        RobolectricHost.forgetClicks();
        RobolectricHost.prepare();
    }

    @After
    public void tearDown() {
        // The popup opened from a comment's reply button is held in a static field of
        // CommentItemCreator, so it is dismissed before the next test.
        CommentItemCreator.dismissPopup();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each of 10 ms of sleep and 20 ms of looper time; a condition that is
        // still false afterwards fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ListView list(Activity page) {
        // A StyleActivity's list is the first child of its style layout; any other first child
        // makes the cast throw.
        return (ListView) ((StyleActivity) page).getStyleLayout().getChildAt(0);
    }

    /** The texts shown in the view, one after the other. */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Visibility is checked per text through isShown, which also looks at ancestors. The
        // descent still walks into hidden groups but drops their texts, and EditText is not
        // excluded here.
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static TextView find(View view, String text) {
        // contentEquals compares against the CharSequence text, which need not be a String. The
        // search is depth-first and returns the first match, or null when there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the nearest view around it that takes taps. */
    private static void tap(View view) {
        // Climbs parents until one has a click listener, so it relies on some ancestor of the view
        // taking clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void relayout(View root) {
        // Exactly 720 by 1280, the same size as the screenshot bitmap. A list creates child views
        // only for rows that fit, so this layout decides which rows texts can see.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static Changdu openStoreTab() throws Exception {
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        TextView guide = find(home.getWindow().getDecorView(), "Your books are on the shelf. Tap to go on.");
        if (guide != null) {
            tap(guide);
        }
        // The tab bar takes no second tap soon after the first tab's selection.
        for (int i = 0; i < 40; i++) {
            // 40 rounds give at least 400 ms of real time and 800 ms of looper time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        home.tabGroup.getTab(1).performClick();
        // The wait also covers the adapter, because the store's list gets it only once the page
        // data has arrived; a relayout before that would find no rows.
        waitFor(() -> home.getCurrentActivity() instanceof BookStoreActivity
                && list(home.getCurrentActivity()).getAdapter() != null);
        relayout(home.getWindow().getDecorView());
        return home;
    }

    @Test
    public void storeTabShowsTheStoreHomeAndLoadsPageTwoAtTheEnd() throws Exception {
        Changdu home = openStoreTab();
        View screen = home.getWindow().getDecorView();
        // The whole window is drawn into a bitmap and saved as target/store.png; the checks below
        // use the texts, not the image.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/store.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each item is matched with its trailing '|', so it must be a whole text and not part of a
        // longer one; shown is the failure message.
        String shown = texts(screen);
        for (String item : new String[] {"Ranks", "Best sellers", "Winter Clock", "The River Road"}) {
            assertTrue(shown, shown.contains(item + "|"));
        }

        ListView list = list(home.getCurrentActivity());
        FormListAdapter adapter = (FormListAdapter) list.getAdapter();
        int rows = adapter.getCount();
        // Selecting the last row and laying out again brings the list's end on screen, after which
        // the adapter grows past rows as page two arrives.
        list.setSelection(rows - 1);
        relayout(screen);
        waitFor(() -> adapter.getCount() > rows);
        // Once page two has arrived, the new last row is selected and laid out so its text becomes
        // readable.
        list.setSelection(adapter.getCount() - 1);
        relayout(screen);
        assertTrue(texts(list).contains("Salt and Iron|"));
    }

    @Test
    public void bookOpensItsDetailPageWhoseCommentVotesCount() throws Exception {
        AppUtils.setSessionId("session-reader01");
        Changdu home = openStoreTab();
        Activity store = home.getCurrentActivity();
        // Tapping the title's nearest clickable ancestor opens the book's detail page inside the
        // home, replacing the store as the current activity.
        tap(find(list(store), "Glass Harbor"));
        waitFor(() -> home.getCurrentActivity() != store
                && list(home.getCurrentActivity()).getAdapter() != null);
        Activity book = home.getCurrentActivity();
        relayout(home.getWindow().getDecorView());

        String shown = texts(home.getWindow().getDecorView());
        // 5 is the comment's vote count before the vote below, and the action bar's texts follow
        // the comments.
        assertTrue(shown, shown.contains("Mara|Could not put it down.|5|"));
        assertTrue(shown, shown.contains("Comment|Reward|Monthly ticket|Read|"));
        // The detail page hides the home's tab bar.
        assertTrue(!home.tabGroup.isShown());

        list(book).findViewById(R.id.replyImageView).performClick();
        // The popup is read by reflection from CommentItemCreator's popupWindow field; get(null)
        // works because that field is static.
        java.lang.reflect.Field popup = CommentItemCreator.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        tap(find(((android.widget.PopupWindow) popup.get(null)).getContentView(), "Vote up"));
        // After the vote, the row shows the count raised from 5 to 6.
        waitFor(() -> texts(list(book)).contains("Mara|Could not put it down.|6|"));
    }

    @Test
    public void bannerShowsItsFirstTitleOnFirstDisplay() throws Exception {
        Changdu home = openStoreTab();
        // Child 0 of the store list is the banner pager, and its texts must start with the first
        // page's title.
        View banner = list(home.getCurrentActivity()).getChildAt(0);
        assertTrue(banner instanceof AutoScrollViewPager);
        assertTrue(texts(banner), texts(banner).startsWith("Autumn picks|"));
    }

    @Test
    public void rightLabelledRowShowsItsBooksWithCoversAndOpensEachBooksPage() throws Exception {
        Changdu home = openStoreTab();
        Activity store = home.getCurrentActivity();
        // row climbs from each label to its enclosing ILinearLayout, the book row, and the label
        // comes last in that row's texts.
        View first = row(find(list(store), "Free today"));
        View second = row(find(list(store), "Just out"));
        assertEquals("Winter Clock|Mia Stone|Time stops in June.|Free today|", texts(first));
        assertEquals("Paper Moons|Lin Yu|Letters never sent.|Just out|", texts(second));
        // The served cover (a plain blue picture) is drawn in place of the default one.
        View cover = first.findViewById(R.id.cover);
        // centre samples the middle pixel of the cover, and the wait ends once the served
        // picture's colour shows there.
        waitFor(() -> centre(cover) == 0xFF3060C0);

        // Tapping the title opens Winter Clock's page, recognised by its comment from Lea.
        tap(first.findViewById(R.id.title));
        waitFor(() -> home.getCurrentActivity() != store
                && texts(list(home.getCurrentActivity())).contains("Lea|Clever and sad.|"));
        Activity book = home.getCurrentActivity();
        // The second row still belongs to the store list, and its rightInfo view opens the Paper
        // Moons page, recognised by Nina's comment.
        second.findViewById(R.id.rightInfo).performClick();
        waitFor(() -> home.getCurrentActivity() != book
                && texts(list(home.getCurrentActivity())).contains("Nina|I cried at the last letter.|"));
        // Winter Clock's text must not appear, so the page shown is not the earlier book's page.
        assertTrue(!texts(list(home.getCurrentActivity())).contains("Winter Clock"));

        // The book's page reads it online, from its own chapter list.
        home.getCurrentActivity().findViewById(R.id.btn_read).performClick();
        waitFor(() -> home.getCurrentActivity() instanceof TextViewerActivity);
        assertEquals("b5", home.getCurrentActivity().getIntent().getStringExtra("bookID"));
        assertEquals("Chapter 1 The First Letter", home.getCurrentActivity().getIntent().getStringExtra("chapterName"));
    }

    /** The book row that holds the view. */
    private static View row(View view) {
        // Climbs until it reaches an ILinearLayout, which encloses one book row, so it relies on
        // the view lying inside such a row.
        while (!(view instanceof ILinearLayout)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The colour drawn at the middle of the view. */
    private static int centre(View view) {
        // The view must already be laid out with a nonzero size, since createBitmap rejects a zero
        // width or height; the earlier relayout gives the cover its size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Integer halves: a 90 by 120 view samples the pixel at (45, 60).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void emptyPageShowsTheEmptyState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
                .putExtra(StyleActivity.KEY_VISIT_URL, "ndaction:readbyte(actionid=8130)");
        StyleActivity page = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        View empty = page.findViewById(R.id.style_empty);
        // On an empty page the empty view becomes visible and the list is gone.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(page).getVisibility());
        assertEquals("Nothing here yet", ((TextView) empty).getText().toString());
    }

    @Test
    public void pageOpenedByItsStoreTabLoadsMoreAtTheEnd() throws Exception {
        // Action 8110 is a store page opened on its own, and it too loads more once its list's end
        // is laid out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
                .putExtra(StyleActivity.KEY_VISIT_URL, "ndaction:readbyte(actionid=8110)");
        StyleActivity page = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        waitFor(() -> list(page).getAdapter() != null);
        ListView list = list(page);
        relayout(page.getWindow().getDecorView());
        int rows = list.getAdapter().getCount();
        // As in the first test, selecting the last row and laying out again reaches the end, and a
        // count above rows shows that more has arrived.
        list.setSelection(rows - 1);
        relayout(page.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getCount() > rows);
    }
}
