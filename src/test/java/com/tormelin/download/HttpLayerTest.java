/*
 * Tests drive the download classes against a JDK HttpServer bound to a free local port, started
 * before and stopped after each test. The handler picks a body by request path. The tests check
 * returned data, result codes, files written, callbacks, and the retry against backupHost when
 * serverHost cannot be reached. The two host fields are static, so their values are captured when
 * the test instance is built and put back after every test, whether or not the test changed them.
 */
package com.tormelin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The HTTP layer against a server on 127.0.0.1: /file.bin and /text answer, /empty answers with no
 * body, anything else is 404.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * The byte above 127 and the CR LF pair make the byte comparison fail if a download decodes,
     * re-encodes or rewrites line endings.
     */
    private static final byte[] FILE = {0, 1, 2, (byte) 250, 13, 10, 42};
    /**
     * Chinese and ASCII together check that text is decoded as UTF-8.
     */
    private static final String TEXT = "第一章 Hello";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * Read when JUnit creates the test instance, before any test body can change the hosts.
     */
    private final String[] hosts = {NetWriter.serverHost, NetWriter.backupHost};

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port. A backlog of 0 leaves the queue size to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/file.bin") ? FILE
                    : path.equals("/text") ? TEXT.getBytes(StandardCharsets.UTF_8)
                    : path.equals("/empty") ? new byte[0] : null;
            // A length of -1 tells HttpServer there is no body. For example, /file.bin gets 200
            // with length 7, /empty gets 200 with no body, and anything else gets 404 with no
            // body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Restores the static hosts that aDeadHostFallsBackToTheSecondHost points elsewhere.
        NetWriter.serverHost = hosts[0];
        NetWriter.backupHost = hosts[1];
    }

    @Test
    public void downloadsAFile() throws Exception {
        File dest = new File(tmp.getRoot(), "smiley/smiley_image.zip");
        // The smiley folder does not exist in the temporary root yet, so the byte check below also
        // shows that downloadSync creates it. Code 0 is success.
        int code = Downloader.create(DownloadCallbacks.RequestMethod.get)
                .downloadSync(base + "/file.bin", dest.getPath(), true, -1).getCode();
        assertEquals(0, code);
        assertArrayEquals(FILE, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void fetchesTextAndBytes() {
        assertEquals(TEXT, Downloader.create(DownloadCallbacks.RequestMethod.get).fetchString(base + "/text", -1));
        assertEquals(TEXT, HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchText(base + "/text", -1));
        assertArrayEquals(FILE, HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchBytes(base + "/file.bin", -1));
    }

    /** What an asynchronous callback hears, one line per call. */
    private static <T> DownloadCallbacks.ResultCallback<T> recorder(final List<String> heard) {
        // Each callback becomes one line in the list. The lists are CopyOnWriteArrayList because
        // callbacks may arrive on a thread other than the test's.
        return new DownloadCallbacks.ResultCallback<T>() {
            @Override
            public void onSuccess(T data, String resultMessage) {
                heard.add("success " + data);
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                heard.add("failure " + errorCode);
            }
        };
    }

    @Test
    public void asyncRequestsTellTheirCallbackOnceOfTheOutcome() throws Exception {
        List<String> bytes = new CopyOnWriteArrayList<>();
        List<String> stream = new CopyOnWriteArrayList<>();
        HttpLoader loader = new HttpLoader(ApplicationInit.appContext);
        loader.fetchAsync(base + "/file.bin", null, recorder(bytes), null, -1);
        loader.fetchStreamAsync(base + "/empty", recorder(stream), -1);
        // Waits about three seconds for both callbacks, idling the main looper in case the
        // callbacks are posted there.
        for (int i = 0; i < 300 && (bytes.isEmpty() || stream.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, bytes.size());
        assertTrue(bytes.get(0), bytes.get(0).startsWith("success "));
        // A 200 answer with no body counts as success with null data, and the callback is called
        // exactly once.
        assertEquals(Collections.singletonList("success null"), stream);
    }

    @Test
    public void aDeadHostFallsBackToTheSecondHost() throws Exception {
        // The socket takes a free port and is closed at once, leaving a port with no listener.
        // Connections to serverHost are then refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            NetWriter.serverHost = "http://127.0.0.1:" + socket.getLocalPort();
        }
        NetWriter.backupHost = base;
        // The URL names the dead host. Getting FILE back shows the same path was retried against
        // backupHost.
        InputStream stream = HttpSender.create(DownloadCallbacks.RequestMethod.get)
                .fetchStream(NetWriter.serverHost + "/file.bin", -1);
        // The buffer is one byte longer than FILE, so a read count of exactly 7 shows the stream
        // held no extra bytes.
        byte[] bytes = new byte[FILE.length + 1];
        assertEquals(FILE.length, stream.read(bytes));
        assertEquals(TEXT, Downloader.create(DownloadCallbacks.RequestMethod.get)
                .fetchString(NetWriter.serverHost + "/text", -1));
    }

    @Test
    public void notFoundEndsInTheFailureCode() {
        File dest = new File(tmp.getRoot(), "missing.zip");
        // A 404 ends in code -9, and no partial file is left at the destination.
        assertEquals(-9, Downloader.create(DownloadCallbacks.RequestMethod.get)
                .downloadSync(base + "/missing.zip", dest.getPath(), true, -1).getCode());
        assertFalse(dest.exists());
        // For a 404, fetchStream returns null rather than a stream.
        assertEquals(null, HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchStream(base + "/missing", -1));
    }

    @Test
    public void downApkServiceWritesTheFile() throws Exception {
        // The service reads the folder, the file name and the source URL from these three extras.
        // The skins folder does not exist yet.
        Intent intent = new Intent(ApplicationInit.appContext, DownApkService.class)
                .putExtra("path", tmp.getRoot().getPath() + "/skins")
                .putExtra("file", "night.apk")
                .putExtra("url", base + "/file.bin");
        // Delivers one start command with flags 0 and start id 1, as the system would after
        // startService.
        DownApkService service = Robolectric.buildService(DownApkService.class, intent).create().startCommand(0, 1).get();
        // Waits up to about five seconds. The service calling stopSelf is the sign that its work,
        // done off the test thread, has ended.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertArrayEquals(FILE, Files.readAllBytes(new File(tmp.getRoot(), "skins/night.apk").toPath()));
    }
}
