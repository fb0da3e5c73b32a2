package com.tormelin;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start in its host: Robolectric builds the real Application, which runs
 * ApplicationInit.onCreate; this prints what the start read. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() {
        System.out.println("folder: " + AppSetting.dirName + " (" + FileBrowser.rootDir + ")");
        System.out.println("channel: " + AppSetting.channelCode);
        System.out.println("umeng key: " + AppConfig.umengKey + ", max retry: " + AppConfig.maxRetry
                + ", poll interval: " + AppSetting.pollInterval + ", reader mode: " + ReaderConfig.readerMode);
        System.out.println("screen: " + ApplicationInit.screenSize);
        System.out.println("version: " + ApplicationInit.versionName + " (" + ApplicationInit.versionCode + ")");
    }
}
