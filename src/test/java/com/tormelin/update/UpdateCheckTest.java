/*
 * Checks the update check started by the home activity against a local ContentServer that reports
 * version 91. A newer version shows a dialog with the update message: its negative button closes
 * it, and its positive button starts DownApkService, which this test then runs to write the
 * package file. When the app's versionCode is already "91", no dialog appears. Each test starts
 * the server and calls RobolectricHost.prepare first.
 */
package com.tormelin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.RobolectricHost;
import com.tormelin.download.DownApkService;
import com.tormelin.home.Changdu;
import com.tormelin.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The version check that the home screen starts, against the server stand-in (version 91). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = RobolectricHost.startServer();
        RobolectricHost.prepare();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle(int times) throws InterruptedException {
        // Each round sleeps 10 ms for background threads and then runs pending main-looper work;
        // idle(5) gives about 50 ms.
        for (int i = 0; i < times; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        // Waits up to 300 rounds and returns null on timeout; the caller's assertNotNull or button
        // lookup then fails.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            idle(1);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsOfferedCancelClosesConfirmDownloads() throws Exception {
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertNotNull(dialog);
        assertEquals("Version 9.1: faster page turning and new skins.",
                ((TextView) dialog.findViewById(com.jiasoft.novelking.R.id.update_message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(5);
        assertFalse(dialog.isShowing());

        // Clearing the recorded dialogs makes awaitDialog wait for the second check's dialog
        // instead of returning the dismissed first one.
        ShadowAlertDialog.reset();
        new UpdateManager(home, false).checkUpdate();
        dialog = awaitDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5);
        Intent intent;
        // Other services may have been started before the download, so recorded starts are drained
        // until the one for the package URL. If none matches, the null intent throws and fails the
        // test.
        do {
            intent = shadowOf(home.getApplication()).getNextStartedService();
        } while (!intent.getStringExtra("url").endsWith("/files/novelking-9.1.apk"));
        // Robolectric does not run started services, so DownApkService is built from the recorded
        // intent and started by hand.
        Robolectric.buildService(DownApkService.class, intent).create().startCommand(0, 1);
        File apk = new File(intent.getStringExtra("path"), "novelking-9.1.apk");
        // The download completes off the main thread; the file is polled for up to 300 rounds
        // before its content is read.
        for (int i = 0; i < 300 && !apk.isFile(); i++) {
            idle(1);
        }
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("Stand-in package"));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // With the app's version equal to the server's, the check must show nothing, even after
        // about a second of idling.
        ApplicationInit.versionCode = "91";
        Robolectric.buildActivity(Changdu.class).setup();
        idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
