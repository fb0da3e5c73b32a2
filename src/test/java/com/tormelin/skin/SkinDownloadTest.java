/*
 * Checks that SkinManager.fetchSkin gets the skin announced by a local ContentServer through
 * action 40035, keeps its config, and starts DownApkService with the file's URL, target directory
 * and file name. init is called before fetchSkin. The fetch runs asynchronously, so the test polls
 * for the started service. Robolectric only records that start, so no download runs here.
 */
package com.tormelin.skin;

import com.tormelin.RobolectricHost;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The skin that the server stand-in announces (action 40035) is downloaded through DownApkService. */
@RunWith(RobolectricTestRunner.class)
public class SkinDownloadTest {

    @Test
    public void announcedSkinIsKeptAndDownloaded() throws Exception {
        ContentServer server = RobolectricHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        SkinManager.init(app);
        SkinManager.fetchSkin(app);
        Intent intent = null;
        // Polls for up to 300 rounds of 10 ms. getNextStartedService removes each recorded start,
        // and if none appears, intent stays null and the first assertion throws.
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedService();
        }
        // The server is stopped before the checks, so an assertion failing below does not leave it
        // running.
        server.stop();
        assertEquals(NetWriter.serverHost + "/files/com.tormelin.skin.autumn.apk", intent.getStringExtra("url"));
        assertEquals(new File(SkinManager.skinDir).getPath(), intent.getStringExtra("path"));
        assertEquals("com.tormelin.skin.autumn.apk", intent.getStringExtra("file"));
        // The config is read back through loadConfig, so the id and name checked are those
        // fetchSkin kept, not a value held by the test.
        SkinConfig kept = SkinManager.loadConfig(app);
        assertEquals(5, kept.id);
        assertEquals("com.tormelin.skin.autumn", kept.name);
    }
}
