/*
 * Runs CldPoiNearSearch against a local server from CldOlsOnlineTest.serve that answers every
 * /svr_ksearch/ request with a protobuf SearchResult: status 0, a total count of 25 and the same
 * ten POIs. The listener records successes and counts cancels, while CldOlsOnlineTest.await polls
 * until the result list grows. The test fetches the first page, asks for the next, cancels it and
 * asks again, checking that the cancel is reported once and that the repeated request still
 * delivers a page.
 */
package com.belbetra.nv.api.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.CldOlsOnlineTest;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The nearby search of the result list, online against a local server that answers every page
 * with 10 of 25 POIs.
 */
@RunWith(RobolectricTestRunner.class)
public class CldPoiNearSearchTest {

    /**
     * Kept in a field so tearDown can stop it even when an assertion fails partway through.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void nextPageAfterCanceledPage() throws Exception {
        // The engine library and base context are set up inside the test, before the shared search
        // instance is used.
        System.loadLibrary("hmi_frame_android");
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);
        CldNvBaseEnv.setAppContext(RuntimeEnvironment.getApplication());
        server = CldOlsOnlineTest.serve("/svr_ksearch/", (HttpHandler) ex -> {
            Search.SearchResult.Builder result = Search.SearchResult.newBuilder()
                    .setStatus(Common.ErrorCode.newBuilder().setCode(0))
                    .setType(Search.SearchResultType.RESULT_SEARCH)
                    .setCount(25);
            for (int i = 0; i < 10; i++) {
                result.addPois(Spec.PoiSpec.newBuilder().setName("P" + i).setAddress("A"));
            }
            // Sent as raw protobuf bytes, and the same reply serves every page.
            CldOlsOnlineTest.reply(ex, 200, "application/octet-stream", result.build().toByteArray());
        });

        final List<CldPoiResult> results = new ArrayList<CldPoiResult>();
        // An array so that the anonymous listener can increment it.
        final int[] cancels = { 0 };
        OnPoiSearchListener listener = new OnPoiSearchListener() {
            @Override
            public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
                results.add(result);
            }

            @Override
            public void onSearchCancel(boolean manualCancel) {
                cancels[0]++;
            }
        };
        CldPoiNearSearchOption option = new CldPoiNearSearchOption();
        option.searchKeyword = new SearchDef.SearchKeyWord("加油站");
        option.centerPoint = new HPDefine.HPWPoint();
        CldPoiNearSearch search = CldPoiNearSearch.getInstance();
        search.searchNearby(option, listener);
        // The nearby search answers asynchronously, so the test polls rather than asserting at
        // once.
        assertTrue(CldOlsOnlineTest.await(() -> results.size() == 1));

        // the user pulls up for page 2 and cancels its loading toast, then pulls up again
        search.next(listener);
        // cancel is called right after next and must be reported through onSearchCancel exactly
        // once.
        search.cancel();
        assertEquals(1, cancels[0]);
        // If this repeated next produced no result, results would stay at one and the await below
        // would time out.
        search.next(listener);
        assertTrue("the page after a canceled one never answers",
                CldOlsOnlineTest.await(() -> results.size() == 2));
        // The second result carries the ten POIs of the reply.
        assertEquals(10, results.get(1).getPoiList().size());
    }
}
