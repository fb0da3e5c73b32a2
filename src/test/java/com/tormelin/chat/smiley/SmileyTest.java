/*
 * One test follows the smiley pack from download to use. It marks external storage mounted, serves
 * the pack from a local ContentServer and points the download URL at it. It then polls until a
 * SmileyView opened before the download shows three entries. It checks the unpacked files, builds
 * a second grid from the pack already on disk, and taps its entries into an EditText.
 */
package com.tormelin.chat.smiley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.tormelin.AppConstants;
import com.tormelin.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The smiley pack from the server stand-in, and smileys in a text box and in comments. */
@RunWith(RobolectricTestRunner.class)
public class SmileyTest {

    @Test
    public void packDownloadsAndTappedSmileyLandsInTextBox() throws Exception {
        // Storage is reported mounted before anything asks for the smiley directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentServer server = ContentServer.start(0, new File("stubs/server"));
        // Port 0 lets the OS choose a free port, which getPort reads back. This URL is a static
        // field, so it stays set after the test.
        AppConstants.SMILEY_DOWNLOAD_URL = "http://127.0.0.1:" + server.getPort() + "/files/smiley_image.zip";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText box = new EditText(activity);
        SmileyView opened = new SmileyView(activity, box);
        // Polls for about three seconds, idling the main looper so results posted by the download
        // reach the open grid.
        for (int i = 0; i < 300 && opened.getAdapter().getCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertTrue(new File(Smileyhelper.getDir(), "smiley_image/smile.png").isFile());
        assertTrue(new File(Smileyhelper.getDir(), "smileys.dat").isFile());
        // The grid that was open during the download shows the pack.
        assertEquals(3, opened.getAdapter().getCount());

        SmileyView grid = new SmileyView(activity, box);
        assertEquals(3, grid.getAdapter().getCount());
        // The entry at position 1 enters its tag as text with one ImageSpan over it.
        grid.performItemClick(null, 1, 1);
        assertEquals("[smile]", box.getText().toString());
        assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);
        // The entry at position 2 removes the inserted tag again, as the empty text that follows
        // shows.
        grid.performItemClick(null, 2, 2);
        assertEquals("", box.getText().toString());

        // A known tag inside ordinary text becomes exactly one ImageSpan, and the text around it
        // gets none.
        Spanned comment = (Spanned) Smileyhelper.getInstance().parseSmileys("so [sad] today");
        assertEquals(1, comment.getSpans(0, comment.length(), ImageSpan.class).length);
    }
}
