package com.belbetra.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CldFileDownloader against a local server: the file lands under the name from the URL when the
 * target is a directory and replaces older content; a 404, a refused connection and bad
 * parameters report failure; the same URL is not downloaded twice at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CldFileDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * setUp fills it with i*13 cast to byte. Every 200 response sends these exact bytes, so
     * downloaded files are compared byte for byte.
     */
    private final byte[] payload = new byte[30000];
    /**
     * The handler counts it down when a /slow request arrives, which proves the first download is
     * in flight.
     */
    private final CountDownLatch slowEntered = new CountDownLatch(1);
    /**
     * It stays closed so the /slow handler waits, for at most 20 s even if nothing opens it.
     */
    private final CountDownLatch slowRelease = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i * 13);
        }
        // Port 0 lets the system choose a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a blocked /slow handler and later requests be served at the same
        // time.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (path.startsWith("/slow")) {
                    slowEntered.countDown();
                    try {
                        slowRelease.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                }
                int code = path.startsWith("/missing") ? 404 : 200;
                byte[] body = code == 200 ? payload : "not found".getBytes("UTF-8");
                // The content length goes out with the headers, which is where the downloader's
                // reported total of 30000 comes from.
                ex.sendResponseHeaders(code, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        slowRelease.countDown();
        server.stop(0);
    }

    /**
     * Records callbacks in order. The recording methods are synchronized because callbacks may
     * arrive on another thread.
     */
    private static class Cb implements ICldFileDownloadCallBack {
        final List<String> events = new ArrayList<String>();

        public synchronized void onConnecting(boolean bConnected, String url) {
            events.add("connecting:" + bConnected);
        }

        /**
         * Progress is ignored, so its calls never appear in the event list.
         */
        public void updateProgress(long downloadSize, long totalSize, long speed) {
        }

        public synchronized void onSuccess(long downloadSize, long totalSize) {
            events.add("success:" + downloadSize + "/" + totalSize);
        }

        public synchronized void onFailure(String msg) {
            events.add("failure:" + msg);
        }

        public void onCancel() {
            events.add("cancel");
        }
    }

    @Test
    public void downloadsIntoDirectoryAndReplacesOldFile() throws Exception {
        File dir = tmp.newFolder("download");
        // An older 40000-byte file of zeros, longer than the payload, sits under the target name
        // to show that it is fully replaced.
        Files.write(new File(dir, "symbol.ndz").toPath(), new byte[40000]);
        Cb cb = new Cb();
        // The target is a directory, so the file is named after the last path segment without the
        // ?t=1 query, giving symbol.ndz.
        assertTrue(new CldFileDownloader().downloadFileSync(base + "/data/v1/symbol.ndz?t=1",
                dir.getAbsolutePath(), false, cb));
        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "symbol.ndz").toPath()));
        // A successful run reports connecting:true, then success with downloaded and total size
        // both 30000, and nothing else.
        assertEquals("[connecting:true, success:30000/30000]", cb.events.toString());

        // target ending in '/' that does not exist yet: directory is created
        String target = tmp.getRoot() + "/new/dir/";
        assertTrue(new CldFileDownloader().downloadFileSync(base + "/head.png", target, false, null));
        assertArrayEquals(payload, Files.readAllBytes(new File(target + "head.png").toPath()));

        // full file path target
        String full = tmp.getRoot() + "/photo.jpg";
        // A target that does not end in '/' and is not a directory is used as the file path
        // itself.
        assertTrue(new CldFileDownloader().downloadFileSync(base + "/x/y.jpg", full, false, null));
        assertEquals(payload.length, new File(full).length());
    }

    @Test
    public void failuresAreReported() throws Exception {
        File dir = tmp.newFolder("fail");
        Cb notFound = new Cb();
        assertFalse(new CldFileDownloader().downloadFileSync(base + "/missing.ndz", dir.getAbsolutePath(), false,
                notFound));
        // On a 404, the connecting callback reports false before the failure, and no file is left
        // under the name.
        assertEquals("[connecting:false, failure:http error: 404]", notFound.events.toString());
        assertFalse(new File(dir, "missing.ndz").exists());

        // Binding port 0 and then closing it yields a port that nothing listens on for now, so the
        // connection is refused.
        java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = s.getLocalPort();
        s.close();
        Cb refused = new Cb();
        assertFalse(new CldFileDownloader().downloadFileSync("http://127.0.0.1:" + closedPort + "/a.bin",
                dir.getAbsolutePath(), false, refused));
        // A refused connection reports exactly one event, a failure, with no connecting call
        // before it. Its message text is not checked.
        assertEquals(1, refused.events.size());
        assertTrue(refused.events.get(0), refused.events.get(0).startsWith("failure:"));

        Cb bad = new Cb();
        assertFalse(new CldFileDownloader().downloadFileSync("", dir.getAbsolutePath(), false, bad));
        assertFalse(new CldFileDownloader().downloadFileSync(base + "/a.bin", null, false, bad));
        // An empty URL and a null target each fail, and each adds one event to the list.
        assertEquals(2, bad.events.size());
        assertTrue(bad.events.get(1).startsWith("failure:"));
    }

    @Test
    public void sameUrlNotDownloadedTwiceAtOnce() throws Exception {
        final String url = base + "/slow/file.bin";
        final String target = tmp.getRoot() + "/slow/";
        // A one-element array lets the worker thread hand its result back to the test.
        final boolean[] first = new boolean[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                first[0] = new CldFileDownloader().downloadFileSync(url, target, false, null);
            }
        });
        t.start();
        // Waiting until the server holds the first request guarantees that the second call starts
        // while the first is still downloading.
        assertTrue(slowEntered.await(20, TimeUnit.SECONDS));
        Cb second = new Cb();
        // The second call for the same URL fails at once with "is downloading!" and no connecting
        // event.
        assertFalse(new CldFileDownloader().downloadFileSync(url, target, false, second));
        assertEquals("[failure:is downloading!]", second.events.toString());
        // Releasing the server lets the first download finish; join then waits up to 20 s for it.
        slowRelease.countDown();
        t.join(20000);
        assertTrue(first[0]);
        // finished downloads leave the monitor: the URL can be fetched again
        assertTrue(new CldFileDownloader().downloadFileSync(url, target, false, null));
        // slowRelease is already open, so this /slow request is served at once and rewrites
        // file.bin with the full payload.
        assertArrayEquals(payload, Files.readAllBytes(new File(target + "file.bin").toPath()));
    }
}
