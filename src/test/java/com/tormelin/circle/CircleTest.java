package com.tormelin.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.lanriza.ulreader.wxapi.WXPayEntryActivity;
import com.tormelin.common.view.WebGroup;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The circle's screens, each started by intent, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0, new File("stubs/server"));
        NetWriter.serverHost = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void rechargePageShowsItsUrlsPageAndTitle() throws Exception {
        Intent intent = new Intent().putExtra("RECHARGE_URL", "/pages/recharge.html")
                .putExtra("RECHARGE_TITLE", "Top up");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();

        assertEquals("Top up", text(recharge, R.id.name_label));
        String url = shadowOf(((WebGroup) recharge.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(NetWriter.serverHost + "/pages/recharge.html?"));
        assertTrue(page(url).contains("<title>Top up</title>"));
    }

    @Test
    public void payResultShowsTheFailureAndCloses() {
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("支付失败:-1", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
