/*
 * Drives the text reader end to end under Robolectric: each test writes a plain-text book into
 * FileBrowser.rootDir, opens activities through open so tearDown can destroy them, and calls
 * settle after every action so background work reaches the UI. The shelf path taps the home
 * screen's first book, reads the intent it recorded and builds TextViewerActivity from it, because
 * Robolectric records started activities without launching them. Pages are told apart by their
 * first line, and bookmarks are checked in the bookmark database. The contents check relies on
 * offerSplitService being called before the reader opens.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jiasoft.novelking.R;
import com.tormelin.RobolectricHost;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.database.DatabaseFactory;
import com.tormelin.home.Changdu;
import com.tormelin.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The text reader as a new user meets it: a book of three chapters opened from the shelf. */
@RunWith(RobolectricTestRunner.class)
public class TextViewerTest {
    /**
     * Every controller built by open, shared by the static helpers; tearDown destroys those still
     * alive and then empties the list, and a test that destroys one itself removes it here first.
     */
    static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<ActivityController<?>>();
    /**
     * Started in setUp and stopped in tearDown, once per test.
     */
    private ContentServer server;
    /**
     * The three-chapter book written by setUp; its path is the key for the shelf entry, the split
     * service and the bookmark query.
     */
    private File book;

    @Before
    public void setUp() throws Exception {
        // The server and click history are reset before any activity exists; rootDir is created
        // because FileOutputStream in write does not create missing parent directories.
        server = RobolectricHost.startServer();
        RobolectricHost.forgetClicks();
        RobolectricHost.prepare();
        new File(FileBrowser.rootDir).mkdirs();
        StringBuilder text = new StringBuilder();
        // Builds 3 chapters, each a heading such as "Chapter 2" followed by 60 body lines, 183
        // lines in all, so the first chapter fills more than one page and the three headings are
        // what the split should find.
        for (int c = 1; c <= 3; c++) {
            text.append("Chapter ").append(c).append("\n");
            for (int i = 0; i < 60; i++) {
                text.append("Line ").append(i).append(" of chapter ").append(c).append(", words to fill the page.\n");
            }
        }
        book = write("Three.txt", text.toString());
    }

    @After
    public void tearDown() {
        // Iterates over a copy because the loop removes entries from opened; controllers a test
        // already destroyed are skipped here and dropped by the clear below.
        for (ActivityController<?> controller : new java.util.ArrayList<ActivityController<?>>(opened)) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
        opened.remove(controller);
            }
        }
        opened.clear();
        server.stop();
    }

    /**
     * Robolectric starts each test's clock at the same time, so the clicks that an earlier test
     * made (AppUtils.canClick) would look too recent: they are forgotten.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so the activity is
        // laid out when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    static File write(String name, String text) throws Exception {
        File file = new File(FileBrowser.rootDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Alternates 5 ms sleeps with draining the main looper 60 times, about 300 ms of real time, so
     * results that background threads post back are run; a single idle would miss posts made after
     * it returns.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, at half the page's height; only x
     * chooses the outcome as the tests use it: near the right edge turns forward, near the left
     * turns back, the centre toggles the menu.
     */
    static void tap(TextDraw page, float x) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    static String firstLine(TextViewerActivity reader) {
        return reader.textDraw.getPageLines().get(0);
    }

    /** The split service as the host would bind it, for the reader's split of this book. */
    static void offerSplitService(File file) {
        // Creates the real SmartSplitChapter service for the book, takes the binder its onBind
        // returns and registers it with the shadow application, so a bindService call with an
        // equal intent is connected to this binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent split = new Intent(app, SmartSplitChapter.class).putExtra("absolutePath", file.getPath());
        IBinder binder = Robolectric.buildService(SmartSplitChapter.class, split).create().get().onBind(split);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(split,
                new ComponentName(app, SmartSplitChapter.class), binder);
    }

    /** Taps the shelf's only book and opens the reader that it starts. */
    static ActivityController<TextViewerActivity> openFromShelf() throws InterruptedException {
        // Opened with no intent and settled so the shelf list is filled before position 0 is
        // clicked.
        Changdu home = open(Changdu.class, null).get();
        settle();
        ListView shelf = (ListView) home.getCurrentActivity().findViewById(R.id.shelf_list);
        shelf.performItemClick(null, 0, 0);
        // The reader is built from the exact intent the shelf recorded, so it carries whatever
        // extras the shelf put in.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TextViewerActivity> reader = open(TextViewerActivity.class, started);
        settle();
        dismissGuide(reader.get());
        return reader;
    }

    /** A new reader first sees the tip on how the menu opens; a tap puts it away. */
    static void dismissGuide(Activity reader) throws InterruptedException {
        android.view.ViewGroup decor = (android.view.ViewGroup) reader.getWindow().getDecorView();
        // The tip, when shown, is taken to be the decor view's last child; any other view there,
        // or a different text, leaves the reader untouched, so calling this with no tip shown does
        // nothing.
        View tip = decor.getChildAt(decor.getChildCount() - 1);
        if (tip instanceof android.widget.TextView && reader.getString(R.string.guide_text_viewer)
                .equals(((android.widget.TextView) tip).getText().toString())) {
            tip.performClick();
            settle();
        }
    }

    static void menuItem(TextViewerActivity reader, int label) throws InterruptedException {
        GridView grid = (GridView) reader.findViewById(R.id.dragGridView);
        // Each adapter item is a map whose "item_text" holds the label; every item matching the
        // label's string is clicked, and if none matches nothing happens apart from the settle.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (reader.getString(label).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("item_text"))) {
                grid.performItemClick(null, i, i);
            }
        }
        settle();
    }

    private static int pageColour(TextViewerActivity reader) {
        // Casts the page view's background to ColorDrawable, so it serves only while that
        // background is a plain colour.
        return ((ColorDrawable) reader.findViewById(R.id.textbrowseview).getBackground()).getColor();
    }

    @Test
    public void readsTheBookFromTheShelf() throws Exception {
        // Registered before the reader opens, so the split it starts on loading can bind.
        offerSplitService(book);
        ActivityController<TextViewerActivity> controller = openFromShelf();
        TextViewerActivity reader = controller.get();
        TextDraw page = reader.textDraw;
        assertEquals("Chapter 1", firstLine(reader));

        // A tap 10 px from the right edge leaves the heading page; a tap 10 px from the left
        // returns to it.
        tap(page, page.getWidth() - 10);
        String second = firstLine(reader);
        assertNotEquals("Chapter 1", second);
        tap(page, 10);
        assertEquals("Chapter 1", firstLine(reader));
        // Volume down turns forward and volume up back, landing on the same pages the taps
        // reached.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(second, firstLine(reader));
        Thread.sleep(250);
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("Chapter 1", firstLine(reader));

        // The menu's settings: a larger font fits fewer lines on a page.
        tap(page, page.getWidth() / 2f);
        // The centre tap must open the menu before its grid can reach the settings panel.
        assertTrue(reader.isMenuShowing());
        menuItem(reader, R.string.head_id_setting);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.settingPanel).getVisibility());
        // Lines per page before the change; the largest-font button must leave fewer lines per
        // page afterwards.
        int lines = page.getLinesPerPage();
        reader.findViewById(R.id.font_num_max).performClick();
        settle();
        assertTrue(page.getLinesPerPage() < lines);
        tap(page, page.getWidth() / 2f);

        // Night mode from the menu's side button.
        tap(page, page.getWidth() / 2f);
        int day = pageColour(reader);
        // btn_left toggles night mode: one press changes the page background, a second restores
        // the day colour exactly.
        reader.findViewById(R.id.btn_left).performClick();
        settle();
        assertNotEquals(day, pageColour(reader));
        reader.findViewById(R.id.btn_left).performClick();
        settle();
        assertEquals(day, pageColour(reader));
        tap(page, page.getWidth() / 2f);

        // A bookmark on page three is listed.
        tap(page, page.getWidth() - 10);
        tap(page, page.getWidth() - 10);
        String third = firstLine(reader);
        long location = page.getPageLocation();
        tap(page, page.getWidth() / 2f);
        reader.findViewById(R.id.txt_bookmark).performClick();
        settle();
        assertTrue(reader.findViewById(R.id.txt_bookmark).isSelected());
        // Bookmarks are queried by book path; exactly one row must exist and its column 3 must
        // hold the page location read from the reader. The cursor is closed by try-with-resources.
        try (Cursor marks = DatabaseFactory.getBookmarkDatabase().queryMarks(book.getPath())) {
            assertEquals(1, marks.getCount());
            marks.moveToFirst();
            assertEquals(location, marks.getLong(3));
        }

        // The contents list the three chapters that the split found.
        menuItem(reader, R.string.contents);
        // The contents screen is only recorded, so it is built from that intent; its list is the
        // first child of the content view.
        Intent contents = shadowOf(reader).getNextStartedActivity();
        assertEquals(ChapterIdentify.class.getName(), contents.getComponent().getClassName());
        Activity list = open(ChapterIdentify.class, contents).get();
        ListView chapters = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // Three entries, one per heading written in setUp, in file order, so item 1 is the second
        // heading.
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("Chapter 2", chapters.getAdapter().getItem(1));

        // Leaving and opening the book again returns to page three.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(reader.isFinishing());
        controller.pause().stop().destroy();
        opened.remove(controller);
        TextViewerActivity again = openFromShelf().get();
        assertEquals(third, firstLine(again));
    }

    @Test
    public void emptyAndMissingBooks() throws Exception {
        // A zero-byte book must still load, leaving the page with no lines; this reader is opened
        // directly, without the shelf or split service.
        File empty = write("Empty.txt", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class);
        intent.putExtra("absolutePath", empty.getPath());
        TextViewerActivity reader = open(TextViewerActivity.class, intent).get();
        settle();
        assertNotNull(reader.textDraw);
        assertTrue(reader.textDraw.isLoaded());
        assertEquals(0, reader.textDraw.getPageLines().size());

        // The same intent is reused with its path replaced by a file never written; the reader
        // still opens, and loading ends in the failed state with an empty page.
        intent.putExtra("absolutePath", new File(FileBrowser.rootDir, "Gone.txt").getPath());
        reader = open(TextViewerActivity.class, intent).get();
        settle();
        assertEquals(TextDraw.LOAD_STATE_FAILED, reader.textDraw.getLoadState());
        assertTrue(reader.textDraw.getPageLines().isEmpty());
    }
}
