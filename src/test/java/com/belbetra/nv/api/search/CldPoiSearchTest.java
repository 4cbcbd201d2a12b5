/*
 * Records each listener callback in failures and results, then drives one CldPoiSearch instance
 * through search, previous and next with searchInThread off, so every callback has already fired
 * when a call returns. setUp initializes CldBase and CldNvBaseEnv with the Robolectric application
 * and clears the active network, which sends the first search down the offline path. The order of
 * calls matters, because the page number and the offline mode chosen by search carry over to next
 * and previous on the same singleton.
 */
package com.belbetra.nv.api.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.nv.api.search.exception.IllegalPageNumberException;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.CldPoiSearchOption;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A POI search on the native engine stand-in (natives answer 0/false/null), without a network:
 * the search falls back to offline, finds no offline map, and reports that; paging moves the
 * page number and refuses a page before the first.
 */
@RunWith(RobolectricTestRunner.class)
public class CldPoiSearchTest {

    /**
     * These lists accumulate over the whole test, so their sizes count all callbacks so far, not
     * those of one call.
     */
    private final List<SearchDef.SearchErrorCode> failures = new ArrayList<SearchDef.SearchErrorCode>();
    private final List<CldPoiResult> results = new ArrayList<CldPoiResult>();

    private final OnPoiSearchListener listener = new OnPoiSearchListener() {
        @Override
        public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
            results.add(result);
        }

        @Override
        public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
            failures.add(errorCode);
        }
    };

    @Before
    public void setUp() {
        // the engine stand-in, loaded inside the sandbox class loader that runs the test
        System.loadLibrary("hmi_frame_android");
        Application app = RuntimeEnvironment.getApplication();
        CldBaseParam param = new CldBaseParam();
        param.ctx = app;
        CldBase.init(param);
        CldNvBaseEnv.setAppContext(app);
        // no active network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void searchWithoutNetworkAndMapThenPage() {
        CldPoiSearchOption option = new CldPoiSearchOption();
        option.searchKeyword = new SearchDef.SearchKeyWord("加油站");
        option.districtId = 440300;
        option.centerPoint = new HPDefine.HPWPoint();
        // Runs the search on the calling thread, so the listener has fired by the time search
        // returns and the assertions need no waiting.
        option.searchInThread = false;

        // getInstance returns a shared object; the option passed here is what
        // getPoiDistrictSearchOption returns afterwards, and paging reuses it.
        CldPoiSearch search = CldPoiSearch.getInstance();
        search.search(option, listener);

        // no network and no offline map for the district: one failure, no result
        assertEquals(1, failures.size());
        assertEquals(SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST, failures.get(0));
        assertEquals(0, results.size());
        assertSame(option, search.getPoiDistrictSearchOption());
        assertEquals(0, search.getCurrentPage());
        // The page size is 10, and the first page is numbered 0.
        assertEquals(10, search.getPageCapacity());
        assertEquals("加油站", option.searchKeyword.getFirstKeyword());
        assertTrue(!option.addCityItem());

        // the first page has no previous page
        try {
            search.previous(listener);
            fail("previous() on page 0 must throw");
        } catch (IllegalPageNumberException expected) {
        }
        // The refused previous leaves the page number unchanged.
        assertEquals(0, search.getCurrentPage());

        // the next page stays offline (the mode of the first page): the map is still missing
        search.next(listener);
        assertEquals(1, search.getCurrentPage());
        assertEquals(2, failures.size());
        // The second failure code differs from the first: it reports only the missing map, without
        // the network part.
        assertEquals(SearchDef.SearchErrorCode.MAP_NOT_EXIST, failures.get(1));

        // back to the first page, and no further
        search.previous(listener);
        assertEquals(0, search.getCurrentPage());
        // Going back runs another search, which adds a third failure.
        assertEquals(3, failures.size());
        try {
            search.previous(listener);
            fail("previous() on page 0 must throw");
        } catch (IllegalPageNumberException expected) {
        }
        assertEquals(0, results.size());
    }
}
