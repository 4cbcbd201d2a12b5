/*
 * Runs a keyword search and then a near search through CldBllKPoiSearch against a local server.
 * That server answers every path with the same three bytes as application/octet-stream, which
 * cannot be parsed as a reply. Each listener stores its error code in its own slot of a shared
 * array, and the test waits for each slot to leave -1 before moving on. Both searches must report
 * 10004, the code this client uses for an unparsable reply.
 */
package com.belbetra.ols.bll;

import static com.belbetra.ols.CldOlsOnlineTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.CldOlsOnlineTest;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searches against a local server whose reply body is no protobuf message. */
@RunWith(RobolectricTestRunner.class)
public class CldBllKPoiSearchTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
        // a length-delimited field that claims more bytes than follow
        server = CldOlsOnlineTest.serve("/", (HttpExchange ex) -> CldOlsOnlineTest.reply(ex, 200,
                "application/octet-stream", new byte[] { 0x0a, 0x05, 0x01 }));
    }

    @After
    public void tearDown() {
        // Frees the port after each test; setUp starts a fresh server every time.
        server.stop(0);
    }

    @Test
    public void anUnparsableReplyReachesTheKeywordAndNearSearchListeners() throws Exception {
        CldKPoiSearchAPI.CldSearchParam param = new CldKPoiSearchAPI.CldSearchParam();
        param.keyword = "加油站";
        param.city = "440300";
        param.start = 0;
        param.count = 10;
        param.center = new CldShapeCoords(36000000, 36000000);
        // Slot 0 is for the keyword search and slot 1 for the near search. -1 marks no callback
        // yet, and an array lets the lambdas write while staying effectively final.
        final int[] code = { -1, -1 };
        CldBllKPoiSearch.getInstance().searchByKeyword(param, (errCode, result) -> code[0] = errCode);
        assertTrue(await(() -> code[0] != -1));
        // Starts only after the keyword search has called back, so each reply is checked on its
        // own.
        CldBllKPoiSearch.getInstance().searchNear(param, (errCode, result) -> code[1] = errCode);
        assertTrue(await(() -> code[1] != -1));
        assertEquals(10004, code[0]);
        assertEquals(10004, code[1]);
    }
}
