/*
 * Starts a loopback HttpServer on a free port before each test and drives CldHttpClient's static
 * get and post calls against it, with one Catcher acting as both the per-request callback and the
 * global response listener. The server handler records the Content-Type, Content-Encoding and raw
 * body of every request in volatile fields, so a test can inspect what the client sent once a
 * synchronous call returns. Async replies are delivered through the Robolectric main looper, which
 * await pumps while it polls a latch. tearDown clears both global listeners and calls unInit, so
 * static client state does not carry over into the next test.
 */
package com.belbetra.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.belbetra.net.CldResponse.ICldNetworkFlow;
import com.belbetra.net.CldResponse.ICldResponse;
import com.belbetra.net.CldResponse.ICldResponseListener;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CldHttpClient against a local server: a refused connection reaches the caller's and the global
 * error listener as NoConnectionError (what CldErrUtil maps to a network error), a request before
 * init fails at once, sync calls give the text or null on an HTTP error, and POST bodies arrive
 * as JSON or gzip as declared. (HTTP 500 / parse errors on the async path: CldOlsOnlineTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CldHttpClientTest {

    /**
     * Bean the JSON reply is parsed into; the server's extra field has no counterpart here, so a
     * successful parse shows that unknown keys are skipped.
     */
    public static class Reply {
        int errcode;
        String name;
    }

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; each
     * request overwrites the values left by the one before.
     */
    private volatile String lastContentType;
    private volatile String lastEncoding;
    private volatile byte[] lastBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                lastContentType = ex.getRequestHeaders().getFirst("Content-Type");
                lastEncoding = ex.getRequestHeaders().getFirst("Content-Encoding");
                // The body is read before replying on every path, so lastBody is set even for
                // /fail and for the default JSON reply.
                lastBody = ex.getRequestBody().readAllBytes();
                String path = ex.getRequestURI().getPath();
                // /fail answers 500, /echo sends the request body back unchanged, and any other
                // path gets a fixed JSON object with errcode 7.
                if (path.equals("/fail")) {
                    reply(ex, 500, "busy".getBytes("UTF-8"));
                } else if (path.equals("/echo")) {
                    reply(ex, 200, lastBody);
                } else {
                    reply(ex, 200, "{\"errcode\":7,\"name\":\"深圳\",\"extra\":1}".getBytes("UTF-8"));
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // The listeners and the init state are static in CldHttpClient; resetting them stops one
        // test's Catcher from receiving another test's callbacks.
        CldHttpClient.setReponseListener(null);
        CldHttpClient.setFlowListener(null);
        CldHttpClient.unInit();
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        // Passing the exact length sends a fixed-length reply instead of a chunked one, and
        // closing the stream completes the exchange.
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /**
     * Waits up to 20 seconds, idling the main looper every 50 ms so callbacks posted there can
     * run; the extra idle after the latch opens lets work queued alongside it, such as the global
     * listener call, run before the test asserts.
     */
    private static boolean await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (latch.await(50, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    /**
     * Records every callback path in one object; only the two per-request callbacks count down the
     * latch, and the global listener methods just fill their fields.
     */
    private static class Catcher<T> implements ICldResponse<T>, ICldResponseListener {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile T response;
        volatile VolleyError error;
        volatile String key;
        volatile String globalUrl;
        volatile VolleyError globalError;
        volatile String globalText;

        public void onResponse(T r) {
            response = r;
            latch.countDown();
        }

        public void onErrorResponse(VolleyError e) {
            error = e;
            latch.countDown();
        }

        /**
         * Receives the request key the client hands out for a queued request; it stays null when
         * the call fails at once.
         */
        public void onGetReqKey(String k) {
            key = k;
        }

        public void onResponse(String url, String text) {
            globalUrl = url;
            globalText = text;
        }

        public void onErrorResponse(String url, VolleyError e) {
            globalUrl = url;
            globalError = e;
        }
    }

    @Test
    public void errorsReachListeners() throws Exception {
        // before init: the error comes back at once, no request key is handed out
        Catcher<Reply> early = new Catcher<Reply>();
        CldHttpClient.get(base + "/json", Reply.class, early);
        // A count of 0 straight after the call, with no looper idling, proves the error was
        // delivered synchronously.
        assertEquals(0, early.latch.getCount());
        assertNotNull(early.error);
        assertNull(early.key);
        assertNull(CldHttpClient.get(base + "/json"));

        CldHttpClient.init(RuntimeEnvironment.getApplication());
        int closedPort;
        // Binding and then closing a socket gives a port that is most likely unused, so a
        // connection to it is refused.
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closedPort = s.getLocalPort();
        s.close();
        String url = "http://127.0.0.1:" + closedPort + "/svc?x=1";
        Catcher<Reply> refused = new Catcher<Reply>();
        CldHttpClient.setReponseListener(refused);
        CldHttpClient.get(url, Reply.class, refused);
        assertNotNull(refused.key);
        assertTrue(await(refused.latch));
        assertNull(refused.response);
        // The reported error wraps the transport error: its cause, not the error itself, is the
        // NoConnectionError.
        assertTrue(String.valueOf(refused.error.getCause()), refused.error.getCause() instanceof NoConnectionError);
        assertNotNull(refused.error.getMessage());
        // The global listener gets the exact URL, query string included.
        assertEquals(url, refused.globalUrl);
        assertTrue(refused.globalError.getCause() instanceof NoConnectionError);
        // The synchronous get returns null for a refused connection as well.
        assertNull(CldHttpClient.get(url));
    }

    @Test
    public void responsesAndBodies() throws Exception {
        CldHttpClient.init(RuntimeEnvironment.getApplication());
        // Single-element arrays let the anonymous listener store values that the test reads
        // afterwards.
        final long[] flow = new long[2];
        final String[] tag = new String[1];
        CldHttpClient.setFlowListener(new ICldNetworkFlow() {
            public void onResponse(long send, long rev, long elapse, String urlValue) {
                flow[0] = send;
                flow[1] = rev;
                tag[0] = urlValue;
            }
        });

        // async JSON reply parsed into the bean, unknown fields ignored, global listener sees the text
        Catcher<Reply> ok = new Catcher<Reply>();
        CldHttpClient.setReponseListener(ok);
        CldHttpClient.get(base + "/json?k=v", Reply.class, ok);
        assertTrue(await(ok.latch));
        assertNull(ok.error);
        assertEquals(7, ok.response.errcode);
        assertEquals("深圳", ok.response.name);
        assertTrue(ok.globalText.contains("\"errcode\":7"));
        assertEquals("127.0.0.1/json", tag[0]);

        // sync: text on success, null on HTTP error
        assertTrue(CldHttpClient.get(base + "/json").contains("深圳"));
        // A 500 reply gives null rather than the body text busy.
        assertNull(CldHttpClient.get(base + "/fail"));

        String json = "{\"q\":\"加油站\"}";
        // /echo returns what it received, so equality shows the string was sent unchanged in
        // UTF-8.
        assertEquals(json, CldHttpClient.post(base + "/echo", json));
        assertTrue(lastContentType, lastContentType.startsWith("application/json"));
        // The send count equals the UTF-8 byte length of the JSON, so it counts body bytes, not
        // characters.
        assertEquals(json.getBytes("UTF-8").length, flow[0]);

        // The repeating 0..4 pattern compresses well, and a byte-for-byte comparison catches any
        // change.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 5);
        }
        assertNotNull(CldHttpClient.post(base + "/echo", data, true));
        assertEquals("gzip", lastEncoding);
        // The server sees compressed bytes; inflating them must restore all 3000 original bytes.
        assertArrayEquals(data, new GZIPInputStream(new java.io.ByteArrayInputStream(lastBody)).readAllBytes());
        assertNotNull(CldHttpClient.post(base + "/echo", data, false));
        // Each request overwrites lastEncoding, so null here means this uncompressed post carried
        // no Content-Encoding header.
        assertNull(lastEncoding);
        assertArrayEquals(data, lastBody);
    }
}
