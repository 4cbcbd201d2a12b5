/*
 * Runs a local scenic-spot search through the engine's POI search API and reports it to an
 * OnPoiSearchListener. search resets the cancel flag and state, then runs doSearch inline or on a
 * CldTask; doSearch records the option and listener under searchLock, queries the engine and,
 * unless cancelled, packages the hits into PoiSpec objects and calls back. When sub-POIs are
 * requested, related-POI settings are switched on before the query and back after the callback, so
 * the child lookups in getSubPoi run with them applied.
 */
package com.belbetra.nv.api.search.landscape;

import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

public class CldLandScapeSearch {
    private static final String TAG = "CldCrossRoadSearch";
    private static CldLandScapeSearch mCldLandScapeSearch = null;
    private CldLandScapeSearchOption mCldLandScapeSearchOption = null;
    private OnPoiSearchListener landScapeSearchListner = null;
    /**
     * Set to SEARCHING when doSearch starts and to END after a finished search or by cancle().
     */
    private SearchDef.SearchState state = SearchDef.SearchState.INIT;
    /**
     * Copied in for the current search; isCompleteMatch filters names only when it is true.
     */
    boolean isKeywordChinese = false;
    /**
     * Raised by cancle() and cleared at the start of each search; checked before the query, before
     * notifying and again inside notifySearchFinished.
     */
    private boolean cancle = false;
    /**
     * Serialises doSearch runs, including those on CldTask threads, so one run's option and
     * listener are not replaced by another run while it packages results.
     */
    private final Object searchLock = new Object();
    /**
     * Both handles are resolved once, when the single instance is created, and reused by every
     * search.
     */
    private HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
    private HPPOISearchAPI poiSearch = sysEnv.getPOISearchAPI();

    private CldLandScapeSearch() {
    }

    public static CldLandScapeSearch getInstance() {
        if (mCldLandScapeSearch == null) {
            mCldLandScapeSearch = new CldLandScapeSearch();
        }
        return mCldLandScapeSearch;
    }

    /**
     * doSearch overwrites this with the listener passed to search, so that listener is the one
     * used for the running search.
     */
    public void setLandScapeSearchListner(OnPoiSearchListener poiSearchListner) {
        this.landScapeSearchListner = poiSearchListner;
    }

    /**
     * 风景点查询
     *
     * @param option
     */
    public synchronized void search(final CldLandScapeSearchOption option,
            final OnPoiSearchListener listener) {
        // The cancel flag and state are reset before any work. The option and listener are
        // stored under the search lock just before doSearch runs, and packaging reads these fields.
        cancle = false;
        state = SearchDef.SearchState.INIT;
        // Only the first keyword decides this, and it is computed on the caller's thread before
        // any work is handed off.
        final boolean keywordChinese = StringUtil.isChinese(option.searchKeyword
                .getFirstKeyword());
        // 模糊匹配关键字是英文时，不在本地查询
        if (option.searchType == SearchDef.SearchTypeByInput.KEYWORD && !keywordChinese) {
            // No callback is made on this path, so the listener hears nothing for a KEYWORD search
            // whose first keyword is not Chinese.
            return;
        }
        // With searchInThread false, the whole search runs while this method still holds the
        // object's monitor, so a concurrent cancle() waits until it has finished.
        if (option.searchInThread) {
            CldTask.execute(new Runnable() {
                @Override
                public void run() {
                    doSearch(option, listener, keywordChinese);
                }
            });
        } else {
            doSearch(option, listener, keywordChinese);
        }
    }

    private void doSearch(CldLandScapeSearchOption option, OnPoiSearchListener listener,
            boolean keywordChinese) {
        synchronized (searchLock) {
            mCldLandScapeSearchOption = option;
            landScapeSearchListner = listener;
            isKeywordChinese = keywordChinese;
            doSearch();
        }
    }

    private void doSearch() {
        state = SearchDef.SearchState.SEARCHING;
        // A cancel seen here skips both the query and the related-POI setup, so nothing needs
        // restoring.
        if (cancle) {
            return;
        }
        SearchDef.SearchKeyWord keyword = mCldLandScapeSearchOption.searchKeyword;
        if (mCldLandScapeSearchOption.hasSubPoi) {
            openReletivePoi();
        }
        search(keyword.getFirstKeyword(), mCldLandScapeSearchOption.centerPoint);
        // After a cancel during the query, state stays as cancle() left it and no result is sent.
        if (!cancle) {
            state = SearchDef.SearchState.END;
            notifySearchFinished();
        }
        // Restored only after notifySearchFinished, because packaging and the child lookups in
        // getSubPoi run inside that call.
        if (mCldLandScapeSearchOption.hasSubPoi) {
            closeReletivePoi();
        }
    }

    /**
     * Clears result set 5, calls switchOnline(0) and runs searchLandscape around the center point,
     * returning the engine's hit count; getSubPoi calls it again to rebuild the result set.
     */
    int search(String keyword, HPDefine.HPWPoint centerPoint) {
        poiSearch.cleanResult(5);

        poiSearch.switchOnline(0);
        int resultCount = poiSearch.searchLandscape(keyword, 0, centerPoint);
        return resultCount;
    }

    /**
     * Walks the sorted hits in order, keeping those that pass the second-keyword and
     * complete-match filters until maxReturnNum are kept; a negative limit keeps all, zero keeps
     * none. With a limit of 3 and matches at indices 0, 2, 4 and 5, it keeps 0, 2 and 4 and breaks
     * on reaching 5.
     */
    private CldPoiResult packageLandScapeSearchResult() {
        int num = mCldLandScapeSearchOption.maxReturnNum;
        int total = poiSearch.getResultNum(5);
        ArrayList<SearchDef.InnerCompoundPoi> lstrRPOI = new ArrayList<SearchDef.InnerCompoundPoi>();
        if (total > 0) {
            int poiReturnCount = 0;
            poiSearch.sort(4);
            SearchDef.SearchKeyWord keyword = mCldLandScapeSearchOption.searchKeyword;
            for (int i = 0; i < total; i++) {
                if (num >= 0 && poiReturnCount >= num) {
                    break;
                }
                HPPOISearchAPI.HPPOI poi = new HPPOISearchAPI.HPPOI();
                HPPOISearchAPI.HPPOIDescription poiDescription = new HPPOISearchAPI.HPPOIDescription();
                poiSearch.getItem(i, poi, poiDescription);

                // 联想词匹配
                if (keyword.haveMultiKeyWords()) {
                    if (!poi.getName().contains(keyword.getSecondKeyword())) {
                        continue;
                    }
                }

                if (!isCompleteMatch(poi)) {
                    continue;
                }
                SearchDef.InnerCompoundPoi rpoi = new SearchDef.InnerCompoundPoi();
                HPPOISearchAPI.HPPOIDetail poiDetail = new HPPOISearchAPI.HPPOIDetail();
                HPDefine.HPByteArrayResult tempByteArrayResult = new HPDefine.HPByteArrayResult();
                tempByteArrayResult.setArrayList(new byte[1024 * 4]);
                poiSearch.getDetailData(null, i, poiDetail, tempByteArrayResult);
                int uniqueID = poiDetail.getUniqueID();

                Spec.PoiSpec.Builder poiSpecBuilder = CldSearchUtils.getPoiSpec(
                        mCldLandScapeSearchOption.centerPoint, poi.getDistrictID(), poi, poiDescription);
                poiSpecBuilder.setId(String.valueOf(uniqueID));
                rpoi.poiBuilder = poiSpecBuilder;
                // The engine index is kept so getSubPoi can read details and children of the same
                // hit.
                rpoi.index = i;
                if (poi.getRecordType() == 1) {
                	rpoi.existSubPoi = true;
                }
                lstrRPOI.add(rpoi);
                poiReturnCount++;
            }
        }
        CldPoiResult result = new CldPoiResult();
        result.setPoiList(getSubPoi(lstrRPOI));
        return result;
    }

    /**
     * Builds the PoiSpecs in the same order; hits flagged existSubPoi first get their children as
     * SubPois and, when the detail has points, one GeoShape outline.
     */
    private List<Spec.PoiSpec> getSubPoi(ArrayList<SearchDef.InnerCompoundPoi> lstrRPOI) {
        ArrayList<Spec.PoiSpec> poiList = new ArrayList<Spec.PoiSpec>();
        int poiCount = lstrRPOI.size();
        for (int i = 0; i < poiCount; i++) {
            SearchDef.InnerCompoundPoi rpoi = lstrRPOI.get(i);
            Spec.PoiSpec.Builder motherPoiBuilder = rpoi.poiBuilder;

            if (rpoi.existSubPoi) {
                // 取详情，返回3时重新查询后再取
                HPPOISearchAPI.HPPOIDetail poiDetail = new HPPOISearchAPI.HPPOIDetail();
                HPDefine.HPByteArrayResult tempByteArrayResult = new HPDefine.HPByteArrayResult();
                tempByteArrayResult.setArrayList(new byte[1024 * 4]);
                int reuslt = poiSearch.getDetailData(null, rpoi.index, poiDetail, tempByteArrayResult);

                // On a return of 3 the search is rerun and sorted as in packaging, so the stored
                // index again refers to the same ordering before the detail is read once more.
                if (reuslt == 3) {
                    SearchDef.SearchKeyWord keyWord = mCldLandScapeSearchOption.searchKeyword;
                    search(keyWord.getFirstKeyword(), mCldLandScapeSearchOption.centerPoint);
                    poiSearch.sort(4);
                    poiSearch.getDetailData(null, rpoi.index, poiDetail, tempByteArrayResult);
                }

                int childCount = poiDetail.getNumChildrenPOIs();
                if (childCount > 0) {
                    Spec.SubPois.Builder subPoisBuilder = Spec.SubPois.newBuilder();
                    for (int j = 0; j < childCount; j++) {
                        HPPOISearchAPI.HPPOI hppoi = new HPPOISearchAPI.HPPOI();
                        HPPOISearchAPI.HPPOIDescription hppoiDescription = new HPPOISearchAPI.HPPOIDescription();
                        poiSearch
                                .getChildItem(rpoi.index, j, hppoi, hppoiDescription);
                        Spec.PoiSpec.Builder subPoibuilder = CldSearchUtils.getSubPoiSpec(
                                mCldLandScapeSearchOption.centerPoint, motherPoiBuilder, hppoi, hppoiDescription);
                        subPoisBuilder.addPois(subPoibuilder);
                    }
                    motherPoiBuilder.setSubPois(subPoisBuilder);
                }
                int numPoint = poiDetail.getNumPoints();
                if (numPoint > 0) {
                    // pCoords holds x,y pairs, so point j comes from slots 2j and 2j+1; two points
                    // read x0, y0, x1, y1.
                    int[] pCoords = poiDetail.getpCoords();
                    List<HPDefine.HPWPoint> pHPWPoints = new ArrayList<HPDefine.HPWPoint>();
                    for (int j = 0; j < numPoint; j++) {
                        int x = pCoords[j * 2 + 0];
                        int y = pCoords[j * 2 + 1];
                        HPDefine.HPWPoint pHPWPoint = new HPDefine.HPWPoint();
                        pHPWPoint.setX(x);
                        pHPWPoint.setY(y);
                        pHPWPoints.add(pHPWPoint);
                    }
                    Common.GeoShape shape = CldSearchUtils.getShape(pHPWPoints);
                    Common.GeoShapes.Builder shapesBuilder = Common.GeoShapes.newBuilder();
                    shapesBuilder.addShapes(shape);
                    motherPoiBuilder.setShapes(shapesBuilder);
                }
            }
            poiList.add(motherPoiBuilder.build());
        }
        return poiList;
    }

    /**
     * Reads the engine settings, sets a limit of 15 children and related-POI flag 3, and writes
     * them back; closeReletivePoi writes flag 1 with the same limit.
     */
    void openReletivePoi() {
        HPPOISearchAPI.HPPSSysSettings in_pSysSettings = new HPPOISearchAPI.HPPSSysSettings();
        poiSearch.getSysSettings(in_pSysSettings);
        in_pSysSettings.setlMaxNumOfClildren(15);
        in_pSysSettings.setBlUseRPOI((byte) 3);
        poiSearch.setSysSettings(in_pSysSettings);
    }

    void closeReletivePoi() {
        HPPOISearchAPI.HPPSSysSettings in_pSysSettings = new HPPOISearchAPI.HPPSSysSettings();
        poiSearch.getSysSettings(in_pSysSettings);
        in_pSysSettings.setlMaxNumOfClildren(15);
        in_pSysSettings.setBlUseRPOI((byte) 1);
        poiSearch.setSysSettings(in_pSysSettings);
    }

    /**
     * 搜索完成后回调监听器
     */
    private void notifySearchFinished() {
        // Packaging happens only inside this call, so without a listener or after a cancel no
        // result is built.
        if (landScapeSearchListner != null && cancle == false) {
            landScapeSearchListner.onSearchSucess(mCldLandScapeSearchOption,
                    packageLandScapeSearchResult());
        }
    }

    /**
     * Every hit passes unless complete matching is requested and the keyword is Chinese; then the
     * name must contain the first keyword as a substring.
     */
    private boolean isCompleteMatch(HPPOISearchAPI.HPPOI poi) {
        String keyword = mCldLandScapeSearchOption.searchKeyword.getFirstKeyword();
        if (!mCldLandScapeSearchOption.isNeedCompleteMatch || !isKeywordChinese) {
            return true;
        }
        if (isKeywordChinese && poi.getName().contains(keyword)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The flag is always raised; the engine is told to cancel, and state moved to END, only while
     * a search is SEARCHING.
     */
    public synchronized void cancle() {
        cancle = true;
        if (state == SearchDef.SearchState.SEARCHING) {
            poiSearch.cancel();
            state = SearchDef.SearchState.END;
        }
    }
}
