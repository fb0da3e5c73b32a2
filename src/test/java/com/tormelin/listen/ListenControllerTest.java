/*
 * Checks ListenController reading pages aloud with the platform TextToSpeech under Robolectric,
 * through a ListenEngine made in setUp that serves pages from a list and records each rate it is
 * told of. A test starts the controller, then engineReady fires the last created speech engine's
 * init callback and idles the looper, so queued speaking runs. Since the shadow engine reports
 * each utterance done at once, one idle speaks every page up to the end. The last test builds a
 * ListenNotification and reads what the notification manager shows.
 */
package com.tormelin.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.tormelin.realvoice.notify.ListenNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading a book aloud page by page with the phone's speech engine, and the listen notification. */
@RunWith(RobolectricTestRunner.class)
public class ListenControllerTest {
    /**
     * A mutable list, so a test can blank a page before the controller starts.
     */
    private final List<String> pages = new ArrayList<String>(Arrays.asList("Page one.", "Page two."));
    /**
     * Each rate passed to onListenStateChanged, in order.
     */
    private final List<Integer> rates = new ArrayList<Integer>();
    /**
     * Index of the page being read; starts at 0 for each test.
     */
    private int page;
    private Activity activity;
    private ListenController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListenEngine engine = new ListenEngine() {
            @Override
            public void setActive(boolean active) {
            }

            @Override
            public String getListenText() {
                // Reads the current page only; moving on happens in nextListenPage.
                return pages.get(page);
            }

            @Override
            public boolean nextListenPage() {
                // At the last page it returns false and leaves page as it is; with two pages, 0
                // goes to 1 and then it stops.
                if (page + 1 >= pages.size()) {
                    return false;
                }
                page++;
                return true;
            }

            @Override
            public void onListenStateChanged(int rate) {
                rates.add(rate);
            }
        };
        // Made before init and start, which each test calls itself.
        controller = new ListenController(activity, new View(activity), engine, null, null, 0);
    }

    private ShadowTextToSpeech engineReady() {
        // The engine the controller made last on start, so after a restart this is the new
        // instance.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Idling lets the work the controller posts after init run, including speaking the pages.
        shadowOf(Looper.getMainLooper()).idle();
        return tts;
    }

    @Test
    public void readsPageByPageUntilTheBookEnds() {
        controller.init();
        assertTrue(controller.start(true, false));
        assertTrue(controller.isPanelShowing());
        // Before the engine is ready the controller reports it is preparing.
        assertEquals(ListenController.RATE_PREPARING, controller.getRate());

        // The shadow engine reports each utterance done as soon as it is spoken.
        ShadowTextToSpeech tts = engineReady();

        assertEquals(Arrays.asList("Page one.", "Page two."), tts.getSpokenTextList());
        // Reading ended at the last page, index 1, when nextListenPage returned false.
        assertEquals(1, page);
        assertEquals(ListenController.RATE_STOPPED, controller.getRate());
        assertFalse(controller.isPanelShowing());
        // Each state change is recorded in the order it was reported.
        assertEquals(Arrays.asList(4, 1, 3), rates);
    }

    @Test
    public void anEmptyPageIsTurnedAndAnEngineThatFailedIsMadeAgain() {
        pages.set(0, "");
        controller.init();
        controller.start(true, false);
        TextToSpeech failed = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Init fails, which stops the controller.
        shadowOf(failed).getOnInitListener().onInit(TextToSpeech.ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ListenController.RATE_STOPPED, controller.getRate());

        controller.start(true, false);
        // A second start makes a new engine rather than reusing the failed one.
        assertTrue(failed != ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The empty first page is turned without being spoken, so only page two is read.
        assertEquals(Arrays.asList("Page two."), engineReady().getSpokenTextList());
        assertEquals(ListenController.RATE_STOPPED, controller.getRate());
    }

    @Test
    public void pausedListeningWaitsAndResumeGoesOn() {
        controller.init();
        controller.start(true, false);
        controller.pause();
        // Paused before the engine was ready, yet still active.
        assertEquals(ListenController.RATE_PAUSED, controller.getRate());
        assertTrue(controller.isActive());

        ShadowTextToSpeech tts = engineReady();
        // The engine came up during the pause, so nothing is spoken.
        assertTrue(tts.getSpokenTextList().isEmpty());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume and an idle both pages are spoken in order.
        assertEquals(Arrays.asList("Page one.", "Page two."), tts.getSpokenTextList());

        controller.destroy();
        // destroy shuts the speech engine down and ends the active state.
        assertTrue(tts.isShutdown());
        assertFalse(controller.isActive());
    }

    @Test
    public void notificationShowsTheBookAndChapter() {
        // One immutable pending intent is reused for every action and the content intent.
        PendingIntent intent = PendingIntent.getBroadcast(activity, 0, new Intent("x"),
                PendingIntent.FLAG_IMMUTABLE);
        ListenNotification notification = new ListenNotification(activity, intent, intent, intent, 7);
        notification.setBookName("The River Road");
        notification.setChapterName("Chapter 1");
        notification.setPlaying(true);
        notification.show(intent);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id given to the constructor, 7.
        android.app.Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("The River Road", shadowOf(shown).getContentTitle());
        assertEquals("Chapter 1", shadowOf(shown).getContentText());
        // The shown notification carries two actions.
        assertEquals(2, shown.actions.length);
    }
}
