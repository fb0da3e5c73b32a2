/*
 * Checks that WebBookRequests.requestBookPage sends a signed query to request.ashx and returns the
 * response body. A JDK HttpServer on a free local port records the raw query and replies with a
 * fixed JSON body, and baseUrl is pointed at that server.
 */
package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.changdulib.util.digest.StringDigester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The web-book page request against a local server. */
@RunWith(RobolectricTestRunner.class)
public class WebBookRequestsTest {

    @Test
    public void requestBookPageSendsSignedQueryAndReturnsBody() throws Exception {
        // A one-element array lets the handler lambda store the query, since it cannot assign a
        // local variable.
        final String[] query = new String[1];
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // baseUrl is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/request.ashx", exchange -> {
            query[0] = exchange.getRequestURI().getRawQuery();
            byte[] body = "{\"books\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        WebBookRequests.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The returned text ends with a newline that the server did not send, so the body is
            // returned with a line ending added.
            assertEquals("{\"books\":[]}\n", WebBookRequests.requestBookPage("Site.COM", "2", "20", "kw=river"));
        } finally {
            // The server is stopped in finally, so a failed request or assertion still releases
            // the port.
            server.stop(0);
        }
        // The query is expected to hold the fixed parameters in this order, with the caller's
        // extra query last. The sec value digests the lower-cased query plus the key suffix, while
        // the sent query keeps "Site.COM" in its original case.
        String signed = "domain=Site.COM&pageindex=2&pagecount=20&output=json&source=android&ver=90&mt=4&kw=river";
        assertEquals(signed + "&sec=" + new StringDigester().digest(signed.toLowerCase() + "&key=YOUR_SIGN_KEY"), query[0]);
    }
}
