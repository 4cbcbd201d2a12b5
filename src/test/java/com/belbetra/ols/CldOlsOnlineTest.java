/*
 * Runs the online layer end to end against a JDK HttpServer on a free local port. setUp stores a
 * config naming that server as every host and reinitialises CldOlsBase; the tests then log in and
 * search through the public APIs. The account handler verifies the MD5 sign and AES fields of the
 * login JSON and answers in kind. The search handler decodes the protobuf request and echoes
 * keyword, city and centre into two POIs. Results arrive through listeners, awaited with latches
 * or by idling the main looper.
 */
package com.belbetra.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.CldPoiSearchOption;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.api.CldKConfigDomainTest;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.base.CldOlsBase;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.setting.CldSetting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import hmi.packages.HPDefine;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An account login and a POI keyword search go from their API classes through the real request
 * building (signed JSON, AES fields, protobuf body) to a local HTTP server, whose replies are
 * parsed back; a malformed login reply and a refused search reach the listeners with the mapped
 * error codes (10004 parse error, 10003 server error). The server hosts come from the stored
 * config ("1001001001" setting) that CldKConfigAPI reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CldOlsOnlineTest {

    /**
     * Sixteen characters, used by the server in three ways: as the interface key handed out by
     * get_code.php, as the AES key for login fields, and as the suffix of the signed text.
     */
    private static final String KEY = "0123456789abcdef";

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; it stays
     * null while every sign checks out.
     */
    private volatile String lastSignError = null;

    /** The API keeps the first account listener it is given, so one forwarder serves each test. */
    private static LoginCatcher catcher = new LoginCatcher();

    /** Empty account listener; the tests override what they wait for. */
    static class CldAccountListenerAdapter implements CldKAccountAPI.ICldKAccountListener {
        @Override
        public void onGetMobileVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussiness) {
        }

        @Override
        public void onGetEmailVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussiness) {
        }

        @Override
        public void onCheckMobileVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussiness) {
        }

        @Override
        public void onCheckEmailVeriCode(int errCode, CldKAccountAPI.CldBussinessCode bussiness) {
        }

        @Override
        public void onLoginResult(int errCode, CldKAccountAPI.CldLoginType type) {
        }

        @Override
        public void onRegister(int errCode, long newUserId, String message) {
        }

        @Override
        public void onRegBySms(int errCode, long newUserId, String message) {
        }

        @Override
        public void onAutoLoginResult(int status, int errCode) {
        }

        @Override
        public void onInValidSession(int status) {
        }

        @Override
        public void onLoginOutResult(int status) {
        }

        @Override
        public void onRetrievePwdByMobile(int errCode) {
        }

        @Override
        public void onRetrievePwdByEmail(int errCode) {
        }

        @Override
        public void onRevisePwd(int errCode) {
        }

        @Override
        public void onRevisePwdByFastLogin(int errCode) {
        }

        @Override
        public void onUpdateEmail(int errCode) {
        }

        @Override
        public void onBindEmail(int errCode) {
        }

        @Override
        public void onUnbindEmail(int errCode) {
        }

        @Override
        public void onBindMobile(int errCode) {
        }

        @Override
        public void onUnbindMobile(int errCode) {
        }

        @Override
        public void onUpdateMobile(int errCode) {
        }

        @Override
        public void onGetQRcodeResult(int status) {
        }

        @Override
        public void onGetQRLoginStatusResult(int status) {
        }

        @Override
        public void onGetUserInfoResult(int result) {
        }

        @Override
        public void onUpdateUserInfo(int result) {
        }
    }

    /**
     * Records the login result and releases the current latch; the test sets a fresh latch before
     * each login.
     */
    static class LoginCatcher extends CldAccountListenerAdapter {
        volatile CountDownLatch latch;
        /**
         * Starts at -100, a value no test expects.
         */
        volatile int errCode = -100;

        @Override
        public void onLoginResult(int errCode, CldKAccountAPI.CldLoginType type) {
            this.errCode = errCode;
            latch.countDown();
        }
    }

    @Before
    public void setUp() throws IOException {
        // CldBase gets the application context before the server starts and the config is stored.
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);

        // the server hosts, as a downloaded config stores them
        server = serve("/svr_kaccount/", new AccountHandler());
        // Search requests share the same server and port, so the one stored host serves both
        // contexts.
        server.createContext("/svr_ksearch/", new SearchHandler());
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Types 1 and 11 are KEYS[1] svr_kaccount and KEYS[11] svr_ksearch, which config writes as
        // the host plus the key.
        assertEquals(host + "/svr_kaccount/", CldKConfigAPI.getInstance().getSvrDomain(1));
        assertEquals(host + "/svr_ksearch/", CldKConfigAPI.getInstance().getSvrDomain(11));
    }

    @After
    public void tearDown() {
        // Stops the server without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void loginThroughLocalServer() throws Exception {
        // the interface key comes from get_code.php
        CldDalKAccount.getInstance().setCldKAKey("");
        // initKey reports completion through this latch; the key checked next is the one
        // get_code.php answered with.
        final CountDownLatch keyLatch = new CountDownLatch(1);
        CldBllKAccount.getInstance().initKey(new CldOlsBase.ICldOlsInitListener() {
            @Override
            public void onInitReslut() {
                keyLatch.countDown();
            }
        });
        assertTrue(keyLatch.await(20, TimeUnit.SECONDS));
        assertEquals(KEY, CldDalKAccount.getInstance().getCldKAKey());

        // 777 is the duid the account handler requires, together with the name tester and the MD5
        // of pw.
        CldDalKAccount.getInstance().setDuid(777);
        CldKAccountAPI.getInstance().setCldKAccountListener(catcher);

        catcher.latch = new CountDownLatch(1);
        CldKAccountAPI.getInstance().login("tester", "pw");
        // The server answers with errcode 0, session S1, kuid 1001, and AES-encrypted loginname,
        // mobile and sex.
        assertTrue(catcher.latch.await(20, TimeUnit.SECONDS));
        // A sign mismatch does not fail the request; checkSign records it, and it surfaces here.
        assertNull(lastSignError);
        assertEquals(0, catcher.errCode);
        assertTrue(CldKAccountAPI.getInstance().isLogined());
        assertEquals(1001L, CldKAccountAPI.getInstance().getKuid());
        assertEquals("S1", CldKAccountAPI.getInstance().getSession());
        // loginname and mobile arrive AES-encrypted and are stored decrypted
        assertEquals("tester", CldKAccountAPI.getInstance().getLoginName());
        assertEquals("13800000000", CldKAccountAPI.getInstance().getUserInfoDetail().getMobile());
        assertEquals("Tester", CldKAccountAPI.getInstance().getUserName());

        // a reply that is no JSON reaches the listener as a parse error
        catcher.latch = new CountDownLatch(1);
        CldKAccountAPI.getInstance().login("broken", "pw");
        assertTrue(catcher.latch.await(20, TimeUnit.SECONDS));
        // After this failed login isLogined is false, although the previous login had succeeded.
        assertEquals(10004, catcher.errCode);
        assertFalse(CldKAccountAPI.getInstance().isLogined());
    }

    @Test
    public void keywordSearchThroughLocalServer() throws Exception {
        // the POI search of the search scene, online: the POIs of the reply reach its listener
        System.loadLibrary("hmi_frame_android");
        CldNvBaseEnv.setAppContext(RuntimeEnvironment.getApplication());
        final CountDownLatch found = new CountDownLatch(1);
        final CldPoiResult[] poiResult = new CldPoiResult[1];
        CldPoiSearchOption option = new CldPoiSearchOption();
        option.searchKeyword = new SearchDef.SearchKeyWord("加油站");
        option.districtId = 440300;
        option.centerPoint = new HPDefine.HPWPoint();
        // Both coordinates are 36000000. The handler copies the request centre into each POI's xy,
        // so the same value must come back after the unit conversion out and in.
        option.centerPoint.x = option.centerPoint.y = 36000000;
        // Goes through the search scene's CldPoiSearch rather than CldKPoiSearchAPI. The failure
        // callback is empty, so a failure shows up only as await timing out.
        CldPoiSearch.getInstance().search(option, new OnPoiSearchListener() {
            @Override
            public void onSearchSucess(BaseCldSearchOption o, CldPoiResult result) {
                poiResult[0] = result;
                found.countDown();
            }

            @Override
            public void onSearchFail(BaseCldSearchOption o, SearchDef.SearchErrorCode errorCode) {
            }
        });
        assertTrue(await(() -> found.getCount() == 0));
        assertEquals(Search.SearchResultType.RESULT_SEARCH, poiResult[0].resultType);
        assertEquals(2, poiResult[0].getPoiList().size());
        // The handler names POIs by keyword plus index, so the first is 加油站 1.
        assertEquals("加油站 1", poiResult[0].getPoiList().get(0).getName());
        // the centre went out in server units (1/3.6 of the navigation units) and came back
        assertEquals(36000000, poiResult[0].getPoiList().get(0).getXy().getX());

        final int[] code = { -100 };
        final Search.SearchResult[] res = new Search.SearchResult[1];
        // The second part calls CldKPoiSearchAPI directly, with its own parameter object.
        CldKPoiSearchAPI.CldSearchParam param = new CldKPoiSearchAPI.CldSearchParam();
        param.city = "440300";
        param.start = 0;
        param.count = 10;
        param.center = new com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords(36000000, 36000000);
        // the server refuses the request (HTTP 500): the listener gets the server error code
        param.keyword = "refuse";
        CountDownLatch latch = search(param, code, res);
        assertTrue(await(() -> latch.getCount() == 0));
        // The 500 reply maps to 10003, and no result object is passed.
        assertEquals(10003, code[0]);
        assertNull(res[0]);
    }

    /**
     * Registers a listener that stores the code and result in the one-element arrays, which the
     * anonymous class can write through, and returns the latch it counts down.
     */
    private CountDownLatch search(CldKPoiSearchAPI.CldSearchParam param, final int[] code,
            final Search.SearchResult[] res) {
        final CountDownLatch latch = new CountDownLatch(1);
        CldKPoiSearchAPI.getInstance().searchByKeyword(param,
                new CldKPoiSearchAPI.ICldSearchResultListener() {
                    @Override
                    public void onResult(int errCode, Search.SearchResult result) {
                        code[0] = errCode;
                        res[0] = result;
                        latch.countDown();
                    }
                });
        return latch;
    }

    /**
     * Runs the main looper, where replies of asynchronous requests are delivered, until the
     * condition holds (at most 20 s).
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit. idle runs every task already posted to the
        // paused main looper before the condition is checked.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Returns false on timeout, so the caller's assertTrue fails instead of hanging.
        return false;
    }

    /**
     * Builds the stored config JSON. Each KEYS entry maps to the host plus /key/, followed by the
     * switch objects and the rate strings. Every member ends with a comma except the last, which
     * closes the brace. Everything is wrapped as configitem with classname, classtype and version.
     */
    public static String config(String host) {
        StringBuilder item = new StringBuilder("{");
        for (String k : CldKConfigDomainTest.KEYS) {
            item.append('"').append(k).append("\":\"").append(host + "/" + k + "/").append("\",");
        }
        item.append("\"txsearchdata\":{\"open\":\"0\"},");
        item.append("\"ronglianTalkback\":{\"open\":\"0\",\"ronglian_connect_svr\":\"x\","
                + "\"ronglian_lvs_svr\":\"x\",\"ronglian_fileserver_svr\":\"x\"},");
        item.append("\"record_rate\":\"10\",\"up_rate\":\"30\",\"team_record_rate\":\"2\","
                + "\"team_up_rate\":\"10\"}");
        return "{\"configitem\":" + item + ",\"classname\":\"merge\",\"classtype\":\"1001001001\","
                + "\"version\":\"1\"}";
    }

    /** A local server whose answer to a GET under path is reply(query), as JSON. */
    public static HttpServer serve(String path, Function<String, String> reply) throws IOException {
        // Each GET's query string (null when the URI has none) goes to reply, and the result is
        // sent with status 200 as UTF-8 JSON.
        return serve(path, (HttpExchange ex) -> reply(ex, 200, "application/json",
                reply.apply(ex.getRequestURI().getQuery()).getBytes("UTF-8")));
    }

    /**
     * A local server that handles the requests under path; the online layer is set up with it as
     * every host of the stored config.
     */
    public static HttpServer serve(String path, HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        // The config is stored before initBaseEnv so that the reinitialised layer sees this server
        // as its hosts.
        CldSetting.put("1001001001", config("http://127.0.0.1:" + server.getAddress().getPort()));
        CldOlsBase.getInstance().initBaseEnv(new CldOlsBase.CldOlsBaseParam());
        return server;
    }

    public static void reply(HttpExchange ex, int status, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The headers go out first with the exact length, and the body must then be exactly that
        // many bytes. An empty body would need -1, because HttpServer treats 0 as chunked; every
        // body here is non-empty.
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        // Closing the body stream completes the exchange.
        os.close();
    }

    /** The signed text is the body JSON (keys in order) without the sign, plus the key. */
    private void checkSign(String body, String key) {
        // Matches the sign member, with its leading comma when it is not the first member; the 32
        // lowercase hex digits are the MD5 the client sent.
        Matcher m = Pattern.compile(",?\"sign\":\"([0-9a-f]{32})\"").matcher(body);
        if (!m.find()) {
            lastSignError = "no sign: " + body;
            return;
        }
        String signed = body.substring(0, m.start()) + body.substring(m.end());
        // When sign was the first member, no comma went with it: {"sign":"…","a":1} becomes
        // {,"a":1}, and this restores {"a":1}.
        signed = signed.replace("{,", "{");
        // The expected sign is the MD5 of the remaining JSON followed by the key. A mismatch is
        // recorded, not thrown, so the reply still goes out.
        if (!m.group(1).equals(CldSapParser.MD5(signed + key))) {
            lastSignError = "bad sign: " + body;
        }
    }

    /**
     * An inner class because it records sign errors on the test instance.
     */
    private class AccountHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            // The key request gets KEY as code; every path other than this one and login.php gets
            // 404.
            if (path.endsWith("get_code.php")) {
                reply(ex, 200, "application/json",
                        ("{\"errcode\":0,\"errmsg\":\"\",\"code\":\"" + KEY + "\"}").getBytes("UTF-8"));
                return;
            }
            if (!path.endsWith("login.php")) {
                reply(ex, 404, "text/plain", "no".getBytes("UTF-8"));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            checkSign(body, KEY);
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            // The client sends loginname AES-encrypted under KEY.
            String loginName = CldSapUtil.CldAescrpy.decrypt(KEY, req.get("loginname").getAsString());
            if ("broken".equals(loginName)) {
                // A 200 reply that is HTML rather than JSON is what the client turns into the
                // parse error.
                reply(ex, 200, "text/html", "<html>oops</html>".getBytes("UTF-8"));
                return;
            }
            // The password must arrive as the MD5 of pw and the duid as 777; any other login gets
            // errcode 104.
            boolean ok = "tester".equals(loginName)
                    && CldSapParser.MD5("pw").equals(req.get("password").getAsString())
                    && req.get("duid").getAsLong() == 777;
            String json = ok
                    ? "{\"errcode\":0,\"errmsg\":\"\",\"session\":\"S1\",\"kuid\":1001,"
                            + "\"loginname\":\"" + CldSapUtil.CldAescrpy.encrypt(KEY, "tester") + "\","
                            + "\"mobile\":\"" + CldSapUtil.CldAescrpy.encrypt(KEY, "13800000000") + "\","
                            + "\"mobilebind\":1,\"username\":\"Tester\",\"sex\":\""
                            + CldSapUtil.CldAescrpy.encrypt(KEY, "2") + "\"}"
                    : "{\"errcode\":104,\"errmsg\":\"wrong password\"}";
            reply(ex, 200, "application/json", json.getBytes("UTF-8"));
        }
    }

    private static class SearchHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            // The request body is a protobuf SearchParam, so keyword, city and centre are read as
            // the client built them.
            Search.SearchParam req = Search.SearchParam.parseFrom(ex.getRequestBody().readAllBytes());
            if ("refuse".equals(req.getKeyword())) {
                // HTTP 500 for the keyword refuse, the case the client maps to 10003.
                reply(ex, 500, "text/plain", "refused".getBytes("UTF-8"));
                return;
            }
            Search.SearchResult.Builder result = Search.SearchResult.newBuilder()
                    .setStatus(Common.ErrorCode.newBuilder().setCode(0).setDesc("ok"))
                    .setType(Search.SearchResultType.RESULT_SEARCH)
                    .setCount(2);
            // Two POIs, p1 and p2, are named by keyword plus index, with the city as address and
            // the request centre as xy, so the test can judge what went out by what comes back.
            for (int i = 1; i <= 2; i++) {
                result.addPois(Spec.PoiSpec.newBuilder()
                        .setId("p" + i)
                        .setName(req.getKeyword() + " " + i)
                        .setAddress(req.getCity())
                        .setXy(req.getCenter()));
            }
            reply(ex, 200, "application/octet-stream", result.build().toByteArray());
        }
    }
}
