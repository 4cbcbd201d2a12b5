/*
 * Drives K-fellow position queries end to end against a local HTTP server mounted at /svr_pos/,
 * with listeners that copy each callback's error code and list into the fields code and fellows.
 * PosHandler plays the position server. It hands out serverKey on get_code.php and rebuilds the
 * signed text of area queries (from the GET query) and route queries (from the JSON body). It then
 * answers 402 when MD5(text + serverKey) differs from the sent sign. The call order matters: the
 * client starts with key OLD, so the first view fails and triggers exactly one key fetch. Every
 * later call signs with PK1, which keeps keyFetches at 1.
 */
package com.belbetra.ols.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.CldOlsOnlineTest;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKPosition;
import com.belbetra.ols.sap.bean.CldSapKPParm;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.setting.CldSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * K-fellow queries against a local position server that checks each request's sign with its
 * current key: a request signed with a stale key gets 402, after which the client fetches a new
 * key and the next request succeeds; a broken reply and an HTTP failure map to 10004 and 10003.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKPositionOnlineTest {

    private HttpServer server;
    /**
     * Counts get_code.php hits on the server thread; read by the test thread to prove a key is
     * fetched once and then reused.
     */
    private final AtomicInteger keyFetches = new AtomicInteger();
    /**
     * The key the handler both hands out and checks signs against; volatile because the handler
     * runs on the server's own thread.
     */
    private volatile String serverKey = "PK1";
    /**
     * Raw, still URL-encoded query of the latest area request, kept so the test can check which
     * parameters were sent.
     */
    private volatile String lastQuery;

    /**
     * Set by the listener callbacks; every request first resets it to -100, so a value left at
     * -100 means no callback arrived.
     */
    private int code;
    private List<CldSapKPParm.CldKFellow> fellows;

    @After
    public void tearDown() {
        // Null when the test failed before serve returned, so stopping is skipped.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void fellowsWithKeyRenewalAndErrors() throws Exception {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
        server = CldOlsOnlineTest.serve("/svr_pos/", new PosHandler());
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Proves that domain id 5 resolves to this local server, so every request below reaches
        // PosHandler.
        assertEquals(host + "/svr_pos/", CldKConfigAPI.getInstance().getSvrDomain(5));

        // Duid 777 must show up in the signed area query, as the assertion after the second view
        // checks.
        CldDalKAccount.getInstance().setDuid(777);
        // Both the stored setting and the static key start as OLD, so the first request is signed
        // with a key the server rejects.
        CldSetting.put("CldKPKey", "OLD");
        CldSapKPosition.keyCode = "OLD";

        // stale key: 402 and no list, then a new key is fetched and stored
        view(100, 200);
        assertEquals(402, code);
        assertNull(fellows);
        // The new key arrives in a separate fetch after the 402 callback, so the test polls for it
        // rather than reading it at once.
        CldOlsOnlineTest.await(() -> "PK1".equals(CldSapKPosition.keyCode));
        assertEquals("PK1", CldSapKPosition.keyCode);
        assertEquals("PK1", CldSetting.getString("CldKPKey"));
        assertEquals(1, keyFetches.get());

        // The same area, now signed with PK1: the sign matches and FELLOWS is parsed, and index 1
        // is its second entry (kuid 11, name B, x 100, dis 55).
        view(100, 200);
        assertEquals(0, code);
        assertEquals(2, fellows.size());
        assertEquals(11L, fellows.get(1).getKuid());
        assertEquals("B", fellows.get(1).getKuName());
        assertEquals(100L, fellows.get(1).getX());
        assertEquals(55, fellows.get(1).getDis());
        assertTrue(lastQuery, lastQuery.contains("duid=777"));

        // a reply that is no JSON, and a refused request
        view(666, 200);
        assertEquals(10004, code);
        assertNull(fellows);
        // minx 500 makes the handler answer HTTP 500, which the client reports as 10003 with no
        // list.
        view(500, 200);
        assertEquals(10003, code);
        assertNull(fellows);

        // along the route: signed JSON body
        final CountDownLatch latch = new CountDownLatch(1);
        code = -100;
        // Route query for count 5 and uids "31,32"; the handler accepts it only if the body
        // carries exactly that uids text.
        CldKPositionAPI.getInstance().getRoadKFellows(5, "31,32",
                new CldKPositionAPI.ICldRoadKFellowListener() {
                    @Override
                    public void onGetRoadKFellowsResult(int errCode,
                            List<CldSapKPParm.CldKFellow> dataList) {
                        code = errCode;
                        fellows = dataList;
                        latch.countDown();
                    }
                });
        assertTrue(CldOlsOnlineTest.await(() -> latch.getCount() == 0));
        assertEquals(0, code);
        assertEquals(2, fellows.size());
        // Still one key fetch: the route request signed with the PK1 stored earlier and needed no
        // renewal.
        assertEquals(1, keyFetches.get());
    }

    /**
     * Asks for fellows in a 10 by 10 box whose lower corner is (minX, minY) and blocks until the
     * listener fires. The handler keys its broken-reply and HTTP-failure cases off minX.
     */
    private void view(long minX, long minY) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        code = -100;
        CldKPositionAPI.getInstance().getViewKFellows(minX, minY, minX + 10, minY + 10, 3, 1,
                new CldKPositionAPI.ICldViewKFellowListener() {
                    @Override
                    public void onGetViewKFellowsResult(int errCode,
                            List<CldSapKPParm.CldKFellow> dataList) {
                        code = errCode;
                        fellows = dataList;
                        latch.countDown();
                    }
                });
        assertTrue(CldOlsOnlineTest.await(() -> latch.getCount() == 0));
    }

    /**
     * Sends a JSON body encoded as UTF-8 with the given HTTP status.
     */
    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        CldOlsOnlineTest.reply(ex, status, "application/json", body.getBytes("UTF-8"));
    }

    /**
     * Canned success reply with two fellows. The test reads the second one, whose fields match the
     * assertions in the main test.
     */
    private static final String FELLOWS = "{\"errcode\":0,\"errmsg\":\"\",\"data\":["
            + "{\"kuid\":10,\"duid\":1,\"kuname\":\"A\",\"x\":1,\"y\":2,\"speed\":3,\"speedlevel\":1,\"dis\":5},"
            + "{\"kuid\":11,\"duid\":2,\"kuname\":\"B\",\"x\":100,\"y\":200,\"speed\":30,\"speedlevel\":2,\"dis\":55}]}";

    private class PosHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            // Key requests are answered before any sign check, so a client holding a stale key can
            // still get a new one.
            if (path.endsWith("get_code.php")) {
                keyFetches.incrementAndGet();
                reply(ex, 200, "{\"errcode\":0,\"errmsg\":\"\",\"code\":\"" + serverKey + "\"}");
                return;
            }
            String signed;
            String sign;
            if (path.endsWith("get_poi_by_area.php")) {
                lastQuery = ex.getRequestURI().getRawQuery();
                // the sign covers the other parameters as JSON in key order (all numbers here)
                Map<String, String> q = new TreeMap<String, String>();
                // Values stay URL-encoded. That leaves them unchanged here because every parameter
                // is a plain number.
                for (String pair : lastQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    q.put(kv[0], kv[1]);
                }
                // The sign is taken out before the text is rebuilt, since it cannot cover itself.
                sign = q.remove("sign");
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<String, String> e : q.entrySet()) {
                    // Values go in unquoted and in TreeMap key order, so minx=100&maxx=110 becomes
                    // {"maxx":110,...,"minx":100,...}, the form the client signs.
                    sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey())
                            .append("\":").append(e.getValue());
                }
                signed = sb.append('}').toString();
                // The two special minx values are handled before the sign check, so they fail the
                // same way whatever key the client used.
                if ("666".equals(q.get("minx"))) {
                    reply(ex, 200, "<html>busy</html>");
                    return;
                }
                if ("500".equals(q.get("minx"))) {
                    reply(ex, 500, "refused");
                    return;
                }
            } else if (path.endsWith("get_kfriends_by_route.php")) {
                String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                // Matches the sign together with its leading comma, so cutting the match out of
                // {"a":1,"sign":"…","src":1} leaves {"a":1,"src":1}, the text the client signed.
                Matcher m = Pattern.compile(",\"sign\":\"([0-9a-f]{32})\"").matcher(body);
                if (!m.find() || !body.contains("\"uids\":\"31,32\"")) {
                    reply(ex, 400, "bad");
                    return;
                }
                sign = m.group(1);
                signed = body.substring(0, m.start()) + body.substring(m.end());
            } else {
                reply(ex, 404, "no");
                return;
            }
            // Sign check shared by both request kinds. A mismatch is reported inside a 200 reply
            // as errcode 402, which the client answers by fetching a new key.
            if (!CldSapParser.MD5(signed + serverKey).equals(sign)) {
                reply(ex, 200, "{\"errcode\":402,\"errmsg\":\"bad key\"}");
                return;
            }
            reply(ex, 200, FELLOWS);
        }
    }
}
