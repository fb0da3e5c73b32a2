/*
 * Drives the reader's side buttons and top menu. It uses an online book from the local server and
 * a local text file, and the book side panel on its own. Each test starts the server, clears the
 * click throttle, prepares the host and writes Three.txt. tearDown destroys every controller still
 * alive and stops the server. The helpers poll the main looper until an intent, popup, toast or
 * panel reply appears.
 */
package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.TextViewerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.BaseActivity;
import com.tormelin.RobolectricHost;
import com.tormelin.bookread.record.BookRecordStore;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.webbook.WebBookChapterActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The reader's top menu items and side buttons, on an online book of the server stand-in and on the shelf's book. */
@RunWith(RobolectricTestRunner.class)
public class ReaderButtonsTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
        // Clearing the click throttle keeps taps recorded in earlier tests from blocking this
        // test's first taps.
        RobolectricHost.forgetClicks();
        RobolectricHost.prepare();
        new File(FileBrowser.rootDir).mkdirs();
        // A four-line book with two chapter headings in the app's root folder.
        write("Three.txt", "Chapter 1\nLine one.\nChapter 2\nLine two.\n");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Controllers the test already destroyed are skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        server.stop();
    }

    private static Intent started(Activity from) throws Exception {
        Intent intent = null;
        // Polls up to 300 times and returns null when no activity was started.
        for (int i = 0; i < 300 && intent == null; i++) {
            settle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** The items of the top menu that the menu's More opens. */
    private static ViewGroup topMenu(TextViewerActivity reader) throws Exception {
        // A tap on the page's centre shows the reader controls, and More then opens the popup read
        // back below.
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        reader.findViewById(R.id.txt_more).performClick();
        settle();
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String toast() throws Exception {
        // Waits until any toast appears, so callers reset ShadowToast first when an earlier toast
        // is still recorded.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<ShortcutInfo> pinned() {
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    /** The texts shown in the view, one after the other. */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Shown TextViews are joined with a bar after each. Example: a title then a name give
        // "Title|Name|".
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The side panel, once the page of its book came. */
    private static SidebarActivity panel(Intent intent) throws Exception {
        SidebarActivity panel = open(SidebarActivity.class, intent).get();
        // Up to 100 rounds until the side panel's style layout holds a reply.
        for (int i = 0; i < 100 && panel.getStyleLayout().getResponse() == null; i++) {
            settle();
        }
        return panel;
    }

    @Test
    public void onlineBookButtonsDoTheirJobs() throws Exception {
        BaseActivity store = open(BaseActivity.class, null).get();
        // The action opens the online book b1, and its reader is built from the intent it starts.
        store.executeNdAction("ndaction:readonline(bookid=b1)");
        TextViewerActivity reader = open(TextViewerActivity.class, started(store)).get();
        settle();
        dismissGuide(reader);

        // Side buttons: book info opens the book's detail page, chat its side panel, the web
        // book's button the fetched chapters.
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_right).getVisibility());
        reader.findViewById(R.id.btn_right).performClick();
        Intent detail = started(reader);
        assertEquals(StyleActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page's URL must carry the action id checked here.
        assertTrue(detail.getStringExtra("code_visit_url").contains("actionid=80009"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_right_chat).getVisibility());
        reader.findViewById(R.id.btn_right_chat).performClick();
        SidebarActivity panel = panel(started(reader));
        assertTrue(texts(panel.getWindow().getDecorView()).contains("The River Road|Ann Lee|"));
        reader.findViewById(R.id.ib_webbook_toorg).performClick();
        assertEquals(WebBookChapterActivity.class.getName(), started(reader).getComponent().getClassName());
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);

        // Top menu: search, shortcut, update, error report.
        ViewGroup menu = topMenu(reader);
        // An online book's menu has four items: search, shortcut, update and error report.
        assertEquals(4, menu.getChildCount());
        menu.getChildAt(1).performClick();
        // Item 1 pins one shortcut for the book, labelled with its title.
        assertEquals(1, pinned().size());
        assertEquals("b1", pinned().get(0).getIntent().getStringExtra("bookID"));
        assertEquals("The River Road", pinned().get(0).getShortLabel().toString());

        // Update follows the book; a push of new chapters for it then marks the item.
        String link = reader.getIntent().getStringExtra("key_primeval_url");
        // A push count of 2 stored under the book's link is what should make the update item show
        // its mark once the book is followed.
        reader.getSharedPreferences("push_record", Context.MODE_PRIVATE).edit().putInt("count:" + link, 2).commit();
        topMenu(reader).getChildAt(2).performClick();
        assertEquals(reader.getString(R.string.update_followed), toast());
        assertEquals(link, BookRecordStore.get("b1").url);
        // Index 2 of the compound drawables is the right-hand one, so the reopened menu's update
        // item now carries it.
        assertTrue(((TextView) topMenu(reader).getChildAt(2)).getCompoundDrawables()[2] != null);

        // Resetting lets toast() wait for the error report's own toast, not the update toast.
        ShadowToast.reset();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(3).performClick();
        assertEquals(reader.getString(R.string.error_reported), toast());
    }

    @Test
    public void localBookShowsSearchShortcutAndChat() throws Exception {
        TextViewerActivity reader = openFromShelf().get();
        ViewGroup menu = topMenu(reader);
        // A local book's menu has only two items, and the book-info button is hidden.
        assertEquals(2, menu.getChildCount());
        assertEquals(View.GONE, reader.findViewById(R.id.btn_right).getVisibility());
        reader.findViewById(R.id.btn_right_chat).performClick();
        assertEquals("Three", started(reader).getStringExtra("bookName"));
        menu.getChildAt(1).performClick();
        assertEquals("Three", pinned().get(0).getShortLabel().toString());
        // A local book's shortcut carries its file path rather than a book id.
        assertTrue(pinned().get(0).getIntent().getStringExtra("absolutePath").endsWith("Three.txt"));
    }

    @Test
    public void sidePanelShowsTheBooksPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SidebarActivity.class)
                .putExtra("bookID", "b2").putExtra("bookName", "").putExtra("resType", "5");
        String shown = texts(panel(intent).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Glass Harbor|Tom Reyes|") && shown.contains("|Boats and storms.|"));
    }
}
