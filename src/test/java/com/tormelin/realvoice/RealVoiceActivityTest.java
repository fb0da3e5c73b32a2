/*
 * Tests drive the audiobook player under Robolectric against a local content server, a real
 * VoiceManagerService instance, and a ShadowMediaPlayer whose sources all report a fixed length.
 * setUp wires bindService to that service's binder, so every screen that binds talks to the same
 * service. openPlayer runs the reader's action link, builds the player from the recorded intent
 * and hands the recorded service start to the service by hand. The tests then press buttons, idle
 * the main looper and check playback through the player's voiceBinder, the views, recorded
 * intents, dialogs and the shelf.
 */
package com.tormelin.realvoice;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jiasoft.novelking.R;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.stubs.server.ContentServer;
import com.tormelin.ui.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The audiobook player, opened by its action link, on the book and audio of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealVoiceActivityTest {
    /**
     * Started fresh in setUp and stopped in tearDown for each test.
     */
    private ContentServer server;
    private Application app;
    /**
     * Created once per test. The player binds to it and receives its start command.
     */
    private VoiceManagerService service;
    /**
     * Set by openPlayer; the helpers text and click read it.
     */
    private RealVoiceActivity player;

    @Before
    public void setUp() throws Exception {
        server = RobolectricHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // The host's audio: every source lasts half an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        // The host runs the service that the screens bind to.
        service = Robolectric.buildService(VoiceManagerService.class).create().get();
        // Robolectric does not run real binding, so this makes bindService to VoiceManagerService
        // deliver this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VoiceManagerService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Waits about five seconds and then asserts the condition, so a timeout fails right here.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the reader's action link and opens the player it starts; the service gets its start. */
    private void openPlayer() throws Exception {
        BaseActivity reader = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The link names book b1 with type 1. Running it records the player's start intent.
        reader.executeNdAction("ndaction:tovoiceplayer(id=b1&type=1)");
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(RealVoiceActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup().get();
        // startService is only recorded under Robolectric, so the recorded intent is passed to
        // onStartCommand by hand.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The book's title appearing shows the service has loaded the book and told the player.
        waitFor(() -> "The River Road".equals(text(R.id.book_name)));
    }

    /** Play from the start button, going on without Wi-Fi as the dialog asks. */
    private void play() throws Exception {
        start();
        waitFor(() -> player.voiceBinder.isPlaying());
    }

    private void start() {
        click(R.id.start);
        // getLatestAlertDialog may return a dialog from earlier in the test, so it is only
        // answered when it is showing.
        AlertDialog noWifi = ShadowAlertDialog.getLatestAlertDialog();
        if (noWifi != null && noWifi.isShowing()) {
            // The positive button goes on playing without Wi-Fi.
            noWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void theActionOpensTheBookWithItsChapters() throws Exception {
        openPlayer();
        assertEquals("Author: Ann Lee", text(R.id.book_author));
        assertEquals("Narrator: Sam Hill", text(R.id.book_anchor));
        assertEquals("Chapter 1 The Ferry", text(R.id.chapter_name));

        click(R.id.reward);
        Intent reward = shadowOf(player).getNextStartedActivity();
        assertEquals(DeatilRewardActivity.class.getName(), reward.getComponent().getClassName());
        // The reward screen gets the player's book id as its bookId extra.
        assertEquals("b1", reward.getStringExtra("bookId"));

        click(R.id.content);
        // The chapter list is opened for a result, so its intent comes from the for-result record
        // and is used to build the list screen.
        Intent chapters = shadowOf(player).getNextStartedActivityForResult().intent;
        RealVoiceChapterActivity list = Robolectric.buildActivity(RealVoiceChapterActivity.class, chapters)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) list.findViewById(R.id.chapter_list);
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals("Chapter 2 The Mill", listView.getAdapter().getItem(1));
        // The current chapter, the first, starts checked.
        assertEquals(0, listView.getCheckedItemPosition());

        // Picking a chapter hands it back to the player, which plays it.
        shadowOf(listView).performItemClick(1);
        // receiveResult feeds the list's result code and intent back to the player as the answer
        // to the same request.
        shadowOf(player).receiveResult(chapters, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> player.voiceBinder.isPlaying());
        assertEquals("Chapter 2 The Mill", text(R.id.chapter_name));
    }

    @Test
    public void playPauseNextAndAChapterThatIsNotBought() throws Exception {
        openPlayer();
        play();
        // The audio is saved to a local file first. Its length matching the server's file shows
        // the whole file was written.
        File audio = new File(new VoiceFileHelper(app).getFilePath(player.voiceBinder.getCurrentPath()));
        assertEquals(new File("stubs/server/files/voice/rr1.mp3").length(), audio.length());

        // A second tap on the start button pauses.
        click(R.id.start);
        assertFalse(player.voiceBinder.isPlaying());

        click(R.id.voice_next);
        waitFor(() -> player.voiceBinder.isPlaying());
        assertEquals("Chapter 2 The Mill", text(R.id.chapter_name));
        // The chapter index counts from 0, so the second chapter is 1.
        assertEquals(1, player.voiceBinder.getChapterIndex());

        // The third chapter is not free: buying it ends unpaid and nothing plays.
        click(R.id.voice_next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chapter 3 The Toll", text(R.id.chapter_name));
        assertFalse(player.voiceBinder.isPlaying());
        assertEquals("The chapters were not bought.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPauseWhileTheChapterPreparesHolds() throws Exception {
        // The second MediaInfo value is the preparation delay: 3000 ms here, so preparing the
        // audio takes three seconds of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 3000));
        openPlayer();
        start();
        File audio = new File(new VoiceFileHelper(app).getFilePath(player.voiceBinder.getCurrentPath()));
        // The file existing means the download has ended. The short sleep and idle let preparation
        // begin before the pause.
        waitFor(audio::exists);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.start);
        // Five seconds of looper time pass the 3 s preparation. Playback still being stopped shows
        // the pause taken during preparation held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(player.voiceBinder.isPlaying());
    }

    @Test
    public void aTapOrCloseBeforeTheServiceAnswersHoldsAndANewIntentOpensItsBook() throws Exception {
        Intent intent = new Intent(app, RealVoiceActivity.class).putExtra(RealVoiceActivity.bookIdKey, "b1");
        // create() alone does not deliver the service connection, so voiceBinder is still null.
        ActivityController<RealVoiceActivity> early = Robolectric.buildActivity(RealVoiceActivity.class, intent).create();
        assertNull(early.get().voiceBinder);
        // A tap and a destroy while voiceBinder is null must not throw.
        early.get().findViewById(R.id.start).performClick();
        early.destroy();

        ActivityController<RealVoiceActivity> run = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup();
        // A new intent on a running player switches it to the book it names.
        run.newIntent(new Intent(app, RealVoiceActivity.class).putExtra(RealVoiceActivity.bookIdKey, "b2"));
        assertEquals("b2", run.get().bookId);
    }

    @Test
    public void theSleepTimerStopsPlayback() throws Exception {
        openPlayer();
        play();
        click(R.id.clock);
        assertEquals(View.VISIBLE, player.findViewById(R.id.clock_view).getVisibility());
        // Choosing ten minutes closes the timer panel and shows the countdown on the clock button.
        click(R.id.clock_10);
        assertEquals(View.GONE, player.findViewById(R.id.clock_view).getVisibility());
        assertEquals("10:00", text(R.id.clock));

        // idleFor moves the looper clock forward five minutes: playback goes on and half of the
        // countdown is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(player.voiceBinder.isPlaying());
        assertEquals("05:00", text(R.id.clock));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(player.voiceBinder.isPlaying());
        // When the countdown ends, playback stops and the button shows its caption again.
        assertEquals("Timer", text(R.id.clock));
    }

    @Test
    public void leavingAsksToPutTheBookOnTheShelf() throws Exception {
        openPlayer();
        // Leaving: back ends in finish() (Robolectric's back press marks the screen finishing itself).
        player.finish();
        // The player catches finish() and asks about the shelf, so it is not yet finishing.
        assertFalse(player.isFinishing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        // The dialog's button is found by the text of its string resource, not by a view id.
        dialog.findViewsWithText(found, player.getString(R.string.join_the_bookshelf), View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        assertTrue(player.isFinishing());
        // The audiobook is stored on the shelf under its id with the suffix, and not under the
        // bare book id.
        assertNotNull(BookShelfHelper.findItem("b1_RL"));
        assertNull(BookShelfHelper.findItem("b1"));

        // From the shelf, the audiobook opens in the player.
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        ListView books = (ListView) shelf.findViewById(R.id.shelf_list);
        assertEquals("The River Road", books.getAdapter().getItem(0).toString());
        books.performItemClick(null, 0, 0);
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals(RealVoiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b1", opened.getStringExtra(RealVoiceActivity.bookIdKey));

        // Once on the shelf, the player closes without asking.
        openPlayer();
        // This time finish() goes through at once.
        player.finish();
        assertTrue(player.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }
}
