package com.tormelin;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.AppSetting;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start in its host: Robolectric builds the real Application, which runs
 * ApplicationInit.onCreate; this prints what the start read. The content server stand-in runs
 * on 127.0.0.1 and NetWriter.serverHost points at it. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(0, new File("stubs/server"));
        NetWriter.serverHost = "http://127.0.0.1:" + server.getPort();
        NetWriter.backupHost = NetWriter.serverHost;
        System.out.println("content server: " + NetWriter.serverHost);
        System.out.println("folder: " + AppSetting.dirName + " (" + FileBrowser.rootDir + ")");
        System.out.println("channel: " + AppSetting.channelCode);
        System.out.println("umeng key: " + AppConfig.umengKey + ", max retry: " + AppConfig.maxRetry
                + ", poll interval: " + AppSetting.pollInterval + ", reader mode: " + ReaderConfig.readerMode);
        System.out.println("screen: " + ApplicationInit.screenSize);
        System.out.println("version: " + ApplicationInit.versionName + " (" + ApplicationInit.versionCode + ")");
        server.stop();
    }
}
