/*
 * Runs the program's start under Robolectric with native graphics. It starts the local content
 * server, prints the settings that startup read, and opens the home screen. It runs the main
 * looper for about a second, then prints every shown text and saves the drawn screen to
 * target/start.png.
 */
package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.AppSetting;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start in its host: Robolectric builds the real Application, which runs
 * ApplicationInit.onCreate, and this prints what the start read. The content server stand-in runs
 * on 127.0.0.1 and NetWriter.serverHost points at it. Then the launcher, the home screen Changdu,
 * starts; once its main looper has run, the texts on the screen are printed and the screen is
 * saved to target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server starts before anything is printed, so the host printed is the local one the
        // app will call.
        ContentServer server = RobolectricHost.startServer();
        System.out.println("content server: " + NetWriter.serverHost);
        System.out.println("folder: " + AppSetting.dirName + " (" + FileBrowser.rootDir + ")");
        System.out.println("channel: " + AppSetting.channelCode);
        System.out.println("umeng key: " + AppConfig.umengKey + ", max retry: " + AppConfig.maxRetry
                + ", poll interval: " + AppSetting.pollInterval + ", reader mode: " + ReaderConfig.readerMode);
        System.out.println("screen: " + ApplicationInit.screenSize);
        System.out.println("version: " + ApplicationInit.versionName + " (" + ApplicationInit.versionCode + ")");

        // prepare must come before the activity is built, so that nested child activities get
        // their parent.
        RobolectricHost.prepare();
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
        // A hundred rounds of a 10 ms sleep and an idle give background replies about a second to
        // arrive, and run what they post to the main thread.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = home.getWindow().getDecorView();
        System.out.println("on screen:");
        printTexts(screen);
        // The bitmap takes the size of the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/start.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
