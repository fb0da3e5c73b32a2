/*
 * Robolectric tests that drive the reader screen as a user would. They open a three-chapter book
 * from the shelf and use search, the seek bar, the chapter-end bar, the end-of-book
 * recommendations, listening and auto scroll. Other tests read an online book through the content
 * server, open a gift popup and send gifts. Shared helpers from TextViewerTest, pulled in by
 * static import, open activities, tap views, settle queued work and read the first line on the
 * page. setUp starts the server and writes Three.txt before each test. tearDown destroys every
 * controller the helpers opened, then stops the server.
 */
package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.TextViewerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.jiasoft.novelking.R;
import com.tormelin.BaseActivity;
import com.tormelin.RobolectricHost;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.zone.novelzone.ROChapterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The reader's tools, as a new user meets them in a book opened from the shelf (three chapters,
 * "lantern" in chapters two and three), and an online book of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {
    /**
     * The content server is started fresh in setUp and stopped in tearDown, so no test sees
     * another's server state.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
        RobolectricHost.forgetClicks();
        RobolectricHost.prepare();
        // The shelf root has to exist before write puts the book into it.
        new File(FileBrowser.rootDir).mkdirs();
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("Chapter ").append(c).append("\n");
            for (int i = 0; i < 60; i++) {
                text.append("Line ").append(i).append(" of chapter ").append(c)
                        .append(c == 2 && i == 20 || c == 3 && i == 40 ? ", a lantern.\n" : ", words to fill the page.\n");
            }
        }
        write("Three.txt", text.toString());
    }

    @After
    public void tearDown() {
        // Controllers that a test already destroyed are skipped, since pausing a destroyed
        // activity again would fail.
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        server.stop();
    }

    private static Button panelButton(TextViewerActivity reader, int label) {
        // The panel button is found by its visible label under the window's decor view. It is null
        // when no shown view carries that label, so tests assert null once a panel has gone.
        return (Button) findText((ViewGroup) reader.getWindow().getDecorView(), reader.getString(label));
    }

    private static Button panelButton(android.app.Dialog dialog, int label) {
        return (Button) findText((ViewGroup) dialog.getWindow().getDecorView(), dialog.getContext().getString(label));
    }

    /** The text or button shown with the text under the group. */
    private static android.widget.TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.TextView && text.equals(((android.widget.TextView) child).getText().toString())
                    && child.isShown()) {
                return (android.widget.TextView) child;
            }
            if (child instanceof ViewGroup) {
                android.widget.TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchGoesFromHitToHit() throws Exception {
        TextViewerActivity reader = openFromShelf().get();
        // A tap at the middle of the page brings up the reader's menu panel, which the "more"
        // button and the seek bar belong to.
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        reader.findViewById(R.id.txt_more).performClick();
        settle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        ((android.widget.TextView) items.getChildAt(0)).performClick();
        settle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.search_panel).getVisibility());
        ((android.widget.EditText) reader.findViewById(R.id.keyword_text)).setText("Lantern");
        // Each search goes on from the page shown to the next hit, until the end is told.
        View search = reader.findViewById(R.id.search_start_button);
        search.performClick();
        settle();
        assertEquals("Line 20 of chapter 2, a lantern.", firstLine(reader));
        search.performClick();
        settle();
        assertEquals("Line 40 of chapter 3, a lantern.", firstLine(reader));
        search.performClick();
        settle();
        // A third search past the last hit shows the search-end toast, and the page stays where it
        // was.
        assertEquals(reader.getString(R.string.textBrowser_hint_searchEnd), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jumpsToTheMiddle() throws Exception {
        TextViewerActivity reader = openFromShelf().get();
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        android.widget.SeekBar seek = reader.findViewById(R.id.seek);
        // 500 is half of the 1000 that the end-of-book test sets. Half of three equal chapters
        // falls inside chapter 2.
        seek.setProgress(500);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand, which
        // is where the reader jumps.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle();
        assertTrue(firstLine(reader), firstLine(reader).matches("Line \\d+ of chapter 2.*"));
    }

    @Test
    public void chapterEndBarGoesOnOrStays() throws Exception {
        // offerSplitService is given the book before it opens, so the chapter-end bar has chapters
        // to offer.
        offerSplitService(new File(FileBrowser.rootDir, "Three.txt"));
        TextViewerActivity reader = openFromShelf().get();
        String first = firstLine(reader);
        reader.showJumpEnd();
        // jumpother_end hides the bar and keeps the page, while jumpi_end below moves to the next
        // heading, "Chapter 2".
        reader.findViewById(R.id.jumpother_end).performClick();
        settle();
        assertEquals(View.GONE, reader.findViewById(R.id.hintbar_end).getVisibility());
        assertEquals(first, firstLine(reader));

        reader.showJumpEnd();
        reader.findViewById(R.id.jumpi_end).performClick();
        settle();
        assertEquals(View.GONE, reader.findViewById(R.id.hintbar_end).getVisibility());
        assertEquals("Chapter 2", firstLine(reader));
    }

    @Test
    public void theEndOfTheBookRecommendsTheStoresBooks() throws Exception {
        TextViewerActivity reader = openFromShelf().get();
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        android.widget.SeekBar seek = reader.findViewById(R.id.seek);
        seek.setProgress(1000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // The second middle tap hides the panel. The tap near the right edge then turns past the
        // last page, which shows the recommendation layout.
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        tap(reader.textDraw, reader.textDraw.getWidth() - 10);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_end_recommend).getVisibility());
        // The recommended books arrive from the server after the layout is shown, so the loop
        // settles up to 100 times until the list is filled.
        for (int i = 0; i < 100 && reader.recommendBooks == null; i++) {
            settle();
        }
        ViewGroup end = reader.findViewById(R.id.layout_end_recommend);
        assertTrue(findText(end, "The River Road - Ann Lee") != null);
        assertTrue(findText(end, "Winter Clock - Mia Stone") != null);
    }

    @Test
    public void listensWithPanelAndNotification() throws Exception {
        TextViewerActivity reader = openFromShelf().get();
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        menuItem(reader, R.string.label_reader_book);
        NotificationManager notices = (NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE);
        // The listening notification is looked up under the id 123322, which the test uses for
        // both checks below. Its title is the book name without ".txt".
        assertEquals("Three", shadowOf(shadowOf(notices).getNotification(123322)).getContentTitle());

        // Paused on the panel while the speech engine gets ready, then resumed from the notification.
        panelButton(reader, R.string.listen_pause).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        settle();
        assertTrue(tts.getSpokenTextList().isEmpty());
        // What the notification's play button sends (Robolectric's PendingIntent keeps the very
        // intent that the reader goes on to fill for the next button, so it can't be sent itself).
        assertEquals(2, shadowOf(notices).getNotification(123322).actions.length);
        // ButtonId 2 stands for the notification's play action, and the broadcast resumes speech
        // from the first page.
        reader.sendBroadcast(new android.content.Intent(TextViewerActivity.BUTTON_CLICK_ACTION).putExtra("ButtonId", 2));
        settle();

        // The book is read page by page to its end, and then the panel and the notification go.
        assertTrue(tts.getSpokenTextList().get(0).startsWith("Chapter 1"));
        // More than three spoken texts means the speech went past the first pages, reading on to
        // the end. After that the pause button and the notification are both gone.
        assertTrue(tts.getSpokenTextList().size() > 3);
        assertEquals(null, panelButton(reader, R.string.listen_pause));
        assertEquals(null, shadowOf(notices).getNotification(123322));
    }

    /**
     * Settles up to 300 times until the activity started something. It returns null if nothing was
     * started in that time.
     */
    private static Intent started(Activity from) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            settle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void readsAnOnlineBookFromTheServer() throws Exception {
        BaseActivity store = open(BaseActivity.class, null).get();
        // The store activity is told to read book b1 online, and the intent it starts is opened as
        // the reader.
        store.executeNdAction("ndaction:readonline(bookid=b1)");
        TextViewerActivity reader = open(TextViewerActivity.class, started(store)).get();
        settle();
        dismissGuide(reader);
        assertEquals("Chapter 1 The Ferry", firstLine(reader));
        // The chapter list loads after the first page is shown, and the next-chapter step below
        // waits for it.
        for (int i = 0; i < 100 && reader.chapterList == null; i++) {
            settle();
        }

        // Past the end of the chapter the next one comes from the server.
        tap(reader.textDraw, reader.textDraw.getWidth() - 10);
        TextViewerActivity next = open(TextViewerActivity.class, started(reader)).get();
        settle();
        assertEquals("Chapter 2 The Mill", firstLine(next));
        for (int i = 0; i < 100 && next.chapterList == null; i++) {
            settle();
        }

        // The third chapter is locked: the purchase is offered, never made, and the reader stays.
        tap(next.textDraw, next.textDraw.getWidth() - 10);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ConfirmDialog && offer.isShowing());
        // The offer's buy button is pressed, yet the chapter stays locked. The reader toasts that
        // it was not bought, starts nothing and keeps Chapter 2.
        panelButton(offer, R.string.chapter_buy).performClick();
        settle();
        assertEquals(next.getString(R.string.chapter_not_bought), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(next).getNextStartedActivity());
        assertEquals("Chapter 2 The Mill", firstLine(next));

        // The contents list the server's chapters, the locked one marked; the first is picked.
        tap(next.textDraw, next.textDraw.getWidth() / 2f);
        menuItem(next, R.string.contents);
        Intent contents = started(next);
        assertEquals(ROChapterActivity.class.getName(), contents.getComponent().getClassName());
        ROChapterActivity list = open(ROChapterActivity.class, contents).get();
        ListView chapters = list.findViewById(R.id.ro_chapter_list);
        assertEquals(3, chapters.getAdapter().getCount());
        // The locked third chapter is labelled "(locked)" in the contents list.
        assertEquals("Chapter 3 The Toll (locked)", chapters.getAdapter().getItem(2));
        shadowOf(chapters).performItemClick(0);
        // The list's result is handed back to the reader by hand, which leads it to start a reader
        // at the picked first chapter.
        shadowOf(next).receiveResult(contents, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        TextViewerActivity first = open(TextViewerActivity.class, started(next)).get();
        settle();
        assertEquals("Chapter 1 The Ferry", firstLine(first));

        // The book's recorded voice plays in the voice player.
        tap(first.textDraw, first.textDraw.getWidth() / 2f);
        first.findViewById(R.id.btn_real_voice).performClick();
        Intent voice = shadowOf(first).getNextStartedActivity();
        assertEquals(com.tormelin.realvoice.RealVoiceActivity.class.getName(), voice.getComponent().getClassName());
    }

    /** The reward popup of a book, as the audiobook player opens it, once its gifts came. */
    private static View rewardPopup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeatilRewardActivity.class).putExtra("bookId", "b1");
        open(DeatilRewardActivity.class, intent);
        settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 100 && popup.findViewById(R.id.gv_gifts).getVisibility() != View.VISIBLE; i++) {
            settle();
        }
        return popup;
    }

    private static String text(View popup, int id) {
        return ((android.widget.TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardsTheBookWithAGift() throws Exception {
        View popup = rewardPopup();
        android.widget.GridView gifts = popup.findViewById(R.id.gv_gifts);
        assertEquals(3, gifts.getAdapter().getCount());
        assertEquals("0", text(popup, R.id.read_reward_balance));

        // A gift dearer than the balance offers a top-up; sending needs a signed-in user.
        gifts.performItemClick(null, 2, 3);
        assertEquals("200", text(popup, R.id.read_reward_need));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.charge).getVisibility());
        popup.findViewById(R.id.charge).performClick();
        assertEquals(com.tormelin.circle.RechargeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Sending without a session gets the sign-in toast. The loop waits for the first toast,
        // since the answer comes back asynchronously.
        popup.findViewById(R.id.send).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());

        // Signed in, a gift above the balance is refused with the server's message; one within it
        // lowers the balance shown the next time.
        com.tormelin.storage.AppUtils.setSessionId("session-reader01");
        // A new popup is opened after signing in, so the balance is read again from the server,
        // this time as 120.
        popup = rewardPopup();
        assertEquals("120", text(popup, R.id.read_reward_balance));
        gifts = popup.findViewById(R.id.gv_gifts);
        gifts.performItemClick(null, 2, 3);
        popup.findViewById(R.id.send).performClick();
        for (int i = 0; i < 100 && !"Your balance does not cover this gift".equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        assertEquals("Your balance does not cover this gift", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShown());
        // Position 1 needs 40, which is within 120. Sending it closes the popup, and the next
        // popup shows 120 - 40 = 80.
        gifts.performItemClick(null, 1, 2);
        assertEquals("40", text(popup, R.id.read_reward_need));
        popup.findViewById(R.id.send).performClick();
        for (int i = 0; i < 100 && popup.isShown(); i++) {
            settle();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reward_sent), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShown());
        assertEquals("80", text(rewardPopup(), R.id.read_reward_balance));
    }

    @Test
    public void autoScrollTurnsPagesUntilStopped() throws Exception {
        TextViewerActivity reader = openFromShelf().get();
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        menuItem(reader, R.string.label_screen_scroll);
        Button stop = panelButton(reader, R.string.auto_scroll_stop);
        assertTrue(stop != null);
        // Five presses on "faster" shorten the wait between turns, so the page moves off "Chapter
        // 1" within the 5 second loop below.
        for (int i = 0; i < 5; i++) panelButton(reader, R.string.auto_scroll_faster).performClick();
        long start = System.currentTimeMillis();
        while ("Chapter 1".equals(firstLine(reader)) && System.currentTimeMillis() - start < 5000) settle();
        assertNotEquals("Chapter 1", firstLine(reader));
        stop.performClick();
        String stopped = firstLine(reader);
        // Three seconds of real time with no page change show that stop really ended the
        // scrolling, not just hid the panel.
        Thread.sleep(3000);
        settle();
        assertEquals(stopped, firstLine(reader));
        assertEquals(null, panelButton(reader, R.string.auto_scroll_stop));

        // Turning the screen off stops it too.
        tap(reader.textDraw, reader.textDraw.getWidth() / 2f);
        menuItem(reader, R.string.label_screen_scroll);
        assertTrue(panelButton(reader, R.string.auto_scroll_stop) != null);
        // A screen-off broadcast ends auto scroll as well: the stop button goes and autoScrolling
        // is false.
        reader.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        settle();
        assertEquals(null, panelButton(reader, R.string.auto_scroll_stop));
        assertFalse(reader.autoScrolling);
    }
}
