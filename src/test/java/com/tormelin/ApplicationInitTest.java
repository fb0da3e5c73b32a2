/*
 * Checks, under Robolectric's real Application, what the app's startup left in the static
 * settings. These are the values read from its config, those copied into the pay config, the
 * version code and the screen size. It also checks that the page cache keeps six entries once more
 * have been added, and that caching a present key again does not add one.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.changdupay.config.base.PayConfig;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {

    @Test
    public void onCreateReadsDiffConfigIntoTheSettings() {
        // Every value is read from statics that the Application's onCreate set before the test
        // ran.
        assertEquals("novelking", AppSetting.dirName);
        assertEquals("/novelking", AppConfig.rootFolder);
        assertTrue(FileBrowser.rootDir.endsWith("/novelking/"));
        assertEquals("novelking-umeng", AppConfig.umengKey);
        assertEquals(3, AppConfig.maxRetry);
        assertEquals(5000L, AppSetting.pollInterval);
        assertEquals("local", AppSetting.channelCode);
        assertEquals(1, ReaderConfig.readerMode);
        // initPayConfig copies what readDiffConfig read, and the strings of the app.
        assertEquals("local", PayConfig.channelCode);
        assertEquals(5000L, PayConfig.pollInterval);
        assertEquals("novelking", PayConfig.dirName);
        assertEquals("Coins", PayConfig.coinName);
        assertEquals("90", ApplicationInit.versionCode);
        // The screen size has the form width x height, as digits.
        assertTrue(ApplicationInit.screenSize.matches("\\d+x\\d+"));
    }

    @Test
    public void pageCacheEvictsOnceItHoldsMoreThanFive() {
        // Clears first, since the cache is static and other tests may have filled it.
        ApplicationInit.clearSoftCache();
        ApplicationInit.getSoftCache();
        for (int i = 0; i < 10; i++) {
            ApplicationInit.cachePage("p" + i, new com.tormelin.bookread.text.page.TextPage(i));
        }
        // Ten distinct keys were cached, yet six remain. The newest, p9, must be among them.
        assertEquals(6, ApplicationInit.getSoftCache().size());
        assertTrue(ApplicationInit.getSoftCache().containsKey("p9"));
        // Caching a key again does not count it twice.
        ApplicationInit.cachePage("p9", new com.tormelin.bookread.text.page.TextPage(9));
        assertEquals(6, ApplicationInit.getSoftCache().size());
    }
}
