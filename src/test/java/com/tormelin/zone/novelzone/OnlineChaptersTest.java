/*
 * Drives a book's online chapter list against a ContentServer that is started before each test and
 * stopped after it. ZoneDataLoader.load fetches the chapters and hands back a NovelZoneSession
 * through its callback. ROChapterActivity shows the chapters in a list and returns the tapped one
 * as its result. PayInfoLoader fills BookPayCache. Loads report back on the main thread, so each
 * test polls with waitFor while idling the main looper, and the loaded and told fields carry the
 * callback's result into the test method.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.jiasoft.novelking.R;
import com.tormelin.payment.BookPayCache;
import com.tormelin.payment.PayInfoLoader;
import com.tormelin.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** An online book's chapter list from the server stand-in, in the session and on its screen. */
@RunWith(RobolectricTestRunner.class)
public class OnlineChaptersTest {
    private ContentServer server;
    private NovelZoneSession loaded;
    /**
     * This is set by the load callbacks and read inside waitFor lambdas. It must be a field,
     * because a lambda may only read effectively final locals.
     */
    private boolean told;

    @Before
    public void startServer() throws Exception {
        server = RobolectricHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about five seconds in all, running queued
     * main-looper tasks between tries so callbacks posted to the main thread are delivered. On
     * timeout it returns quietly and leaves the following assertions to fail.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheChapterListIntoTheSession() throws Exception {
        ZoneDataLoader.load(null, "b1", "", "", "", new ZoneDataLoader.Callback() {
            @Override
            public void onZoneDataLoaded(NovelZoneSession session) {
                loaded = session;
                told = true;
            }
        });
        waitFor(() -> told);

        assertNotNull(loaded);
        assertEquals("The River Road", loaded.getBookName());
        assertEquals(3, loaded.getChapters().size());
        assertEquals("rr2", loaded.getChapter(1).getChapterId());
        assertFalse(loaded.getChapter(0).isNeedBuy());
        assertTrue(loaded.getChapter(2).isNeedBuy());
        // The loaded session is also the current one under a null key, until close clears it.
        assertEquals(loaded, NovelZoneSession.get(null));
        loaded.close();
        assertEquals(null, NovelZoneSession.get(null));

        // Another book has its own chapters.
        told = false;
        // told was reset above; without that, the waitFor below would return at once with the
        // first book still in loaded.
        ZoneDataLoader.load(null, "b2", "", "", "", session -> {
            loaded = session;
            told = true;
        });
        waitFor(() -> told);
        assertEquals("Glass Harbor", loaded.getBookName());
        assertEquals(2, loaded.getChapters().size());
        assertEquals("Chapter 1 The Storm Wall", loaded.getChapter(0).getChapterName());
    }

    @Test
    public void aCancelledLoadTellsNothing() throws Exception {
        // The loader returned by load is cancelled before its result can arrive. The sleep and
        // idle then give a late callback its chance to run, so told staying false shows that none
        // was delivered.
        ZoneDataLoader loader = ZoneDataLoader.load(null, "b1", "", "", "", session -> told = true);
        loader.cancel();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(told);
    }

    @Test
    public void chapterScreenListsChaptersAndReturnsThePickedOne() throws Exception {
        // The extras name the book and carry the primeval URL, which the screen hands back
        // unchanged in its result.
        Intent intent = new Intent().putExtra("bookid", "b1").putExtra("bookname", "The River Road")
                .putExtra("key_primeval_url", "ndaction:readonline(bookid=b1)");
        ActivityController<ROChapterActivity> controller = Robolectric
                .buildActivity(ROChapterActivity.class, intent).setup();
        ROChapterActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.ro_chapter_list);
        // The adapter fills only once the chapter list arrives; three rows match the book's three
        // chapters.
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals("Chapter 1 The Ferry", list.getAdapter().getItem(0));
        // A chapter that needs buying is listed with a "(locked)" suffix, just as chapter index 2
        // reported isNeedBuy in the session test above.
        assertEquals("Chapter 3 The Toll (locked)", list.getAdapter().getItem(2));
        // Tapping row 1 finishes the screen with RESULT_OK and passes the chapter's zero-based
        // index and name.
        shadowOf(list).performItemClick(1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("chapterIndex", -1));
        assertEquals("Chapter 2 The Mill", result.getStringExtra("chapterName"));
        assertEquals("ndaction:readonline(bookid=b1)", result.getStringExtra("key_primeval_url"));
        controller.destroy();
    }

    @Test
    public void aBookWithoutChaptersListsNoneAndATapOnThatRowPicksNothing() throws Exception {
        // Book b99 has no chapters on the server, so the adapter shows a single placeholder row
        // holding the empty-list text.
        ActivityController<ROChapterActivity> controller = Robolectric
                .buildActivity(ROChapterActivity.class, new Intent().putExtra("bookid", "b99")).setup();
        ROChapterActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.ro_chapter_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(activity.getString(R.string.chapter_list_empty), list.getAdapter().getItem(0));
        // A tap on that placeholder must not finish the screen, because no chapter stands behind
        // it.
        shadowOf(list).performItemClick(0);
        assertFalse(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void noBookIsEverBought() {
        assertEquals(null, BookPayCache.get("b9"));
        // Loading pay info for a book with no cached entry creates one, and with this server its
        // bought flag is false.
        PayInfoLoader.load(null, null, com.tormelin.zone.UrlParser.parse("ndaction:readonline(bookid=b9)"), false);
        assertFalse(BookPayCache.get("b9").bought);
    }
}
