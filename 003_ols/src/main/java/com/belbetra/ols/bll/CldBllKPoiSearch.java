/*
 * Runs keyword and nearby POI searches: it builds a request through CldSapKPoiSearch, posts it
 * with CldHttpClient, parses the protobuf SearchResult and passes an error code and result to the
 * caller's listener. Each public search first sends a non-expanded request. When auto-expansion
 * applies and the server answers with status 0, a search-type result and zero POIs, a second
 * request is sent with expansion on, and only its outcome reaches the caller. After the final
 * answer, the static last-used and last-valid SearchParam builders in CldSapKPoiSearch are
 * reconciled. Non-zero error codes are also passed to an optional statistics listener.
 */
package com.belbetra.ols.bll;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.sap.CldSapKPoiSearch;
import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsInterface;
import com.belbetra.ols.tools.CldSapReturn;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍：POI 关键字搜索业务逻辑层
 */
public class CldBllKPoiSearch {

    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private  static  CldBllKPoiSearch cldBllKPoiSearch;
    private CldBllKPoiSearch(){};

    public static CldBllKPoiSearch getInstance(){

        if(cldBllKPoiSearch == null){
            cldBllKPoiSearch = new CldBllKPoiSearch();
        }

        return cldBllKPoiSearch;
    }

    /**
     * Receives error statistics; set through setStatisticListener and invoked from
     * handlerStatistcErr only for non-zero codes.
     */
    private CldKPoiSearchAPI.ICldSearchErrStatisticListener mStatistcListener;

    /**
     * Option holder passed to init; its filter-menu list starts empty rather than null.
     */
    public static class CldSearchInitOption {
        public List<CldKPoiSearchAPI.EFilterMenuSelectType> lstOfFilterMenuType = new ArrayList<>();
    }

    public void init(CldSearchInitOption opt) {
        if (opt == null) {
            CldLog.w("ols_search", "search init opt is null!");
        }
    }

    /**
     * Returns true only when the list has at least one entry and no entry has the key "range";
     * null entries and entries with empty keys are skipped. For example, [("sort","1")] gives
     * true, [("sort","1"),("range","500")] gives false, and a null or empty list gives false, so
     * requests without KV filters never expand.
     */
    private boolean isNeedAutoExpand(List<Common.KVPair> lstOfKV) {
        if (lstOfKV != null && lstOfKV.size() > 0) {
            for(int i=0;i<lstOfKV.size();i++){
                if(lstOfKV.get(i) != null && !TextUtils.isEmpty(lstOfKV.get(i).getKey())){
                    if("range".equals(lstOfKV.get(i).getKey())){
                        return false;
                    }
                }
            }
            return true;
        }else{
            return false;
        }

    }

    public void searchByKeyword(final CldKPoiSearchAPI.CldSearchParam param, final CldKPoiSearchAPI.ICldSearchResultListener listener) {

        if (param == null) {
            CldLog.w("ols", "search param is null!");
            return;
        }
        // Computed before the remembered parameters are cleared; it reads only param.lstOfKV, so
        // the clearing step does not change the decision.
        final boolean isAutoExpand = isNeedAutoExpand(param.lstOfKV);

        // A search with no KV filters drops both remembered keyword builders, so the reset that
        // runs after this search starts with nothing to restore.
        if(param.lstOfKV == null || param.lstOfKV.size() <= 0 ){
            CldSapKPoiSearch.lastUseKeyWordSearchParm = null;
            CldSapKPoiSearch.lastVaildKeyWordSearchParm = null;
        }

        if (isAutoExpand) {
            singSearchByKeyword(param, false, new CldKPoiSearchAPI.ICldSearchResultListener() {
                @Override
                public void onResult(int errCode, Search.SearchResult result) {
                    // A retry happens only for a successful search-type answer with zero POIs. An
                    // error code, a result of another type, or any POIs found go straight to the
                    // reset and the caller.
                    if (errCode == 0 && result.getType() == Search.SearchResultType.RESULT_SEARCH && result.getPoisCount() == 0) {
                        CldLog.d("autoExp","autoExp searchByKeyWord");
                        // The second request differs only in isAutoExp=true. Its result replaces
                        // the first one, and the reset runs once, on this final result.
                        singSearchByKeyword(param, true, new CldKPoiSearchAPI.ICldSearchResultListener() {
                            @Override
                            public void onResult(int errCode, Search.SearchResult result) {
                                resetKeyWordSearchParm(errCode, result);
                                if (listener != null) {
                                    listener.onResult(errCode, result);
                                }
                            }
                        });
                    } else {
                        resetKeyWordSearchParm(errCode, result);
                        if (listener != null) {
                            listener.onResult(errCode, result);
                        }
                    }

                }
            });
        } else {
            // Without expansion there is exactly one request; a missing last-used builder is only
            // logged before the reset runs.
            singSearchByKeyword(param, false, new CldKPoiSearchAPI.ICldSearchResultListener() {
                @Override
                public void onResult(int errCode, Search.SearchResult result) {
                    Search.SearchParam.Builder s = CldSapKPoiSearch.lastUseKeyWordSearchParm;
                    if(s == null){
                        CldLog.w("ols_search", "lastuserkey is null!");
                    }
                    resetKeyWordSearchParm(errCode, result);
                    if (listener != null) {
                        listener.onResult(errCode, result);
                    }
                }
            });
        }


    }

    /**
     * Converts the three points with toLongLatitude and asks CldSapKPoiSearch to build the URL and
     * POST body, then posts them. Whether the cache is used comes from the CldKPoiSearchAPI
     * singleton. errRes is created per request and collects the code and message for every outcome
     * path.
     */
    private void singSearchByKeyword(CldKPoiSearchAPI.CldSearchParam param, boolean isAutoExp, final CldKPoiSearchAPI.ICldSearchResultListener listener) {
        final CldSapReturn request = CldSapKPoiSearch.searchByKeyword(param.keyword, param.lstOfCategory, param.city, CldSapKRpsParm.CldShapeCoords.toLongLatitude(param.ldPoint),
                CldSapKRpsParm.CldShapeCoords.toLongLatitude(param.ruPoint),
                CldSapKRpsParm.CldShapeCoords.toLongLatitude(param.center), param.start, param.count, param.detailLevel,
                param.sortType, param.searchFrom, param.isRoutingEnd,param.onlyCurCityResult,param.noJump, isAutoExp, param.lstOfKV, param.isHorizontal);
        final CldSapReturn errRes = new CldSapReturn();
        CldHttpClient.post(request.url, request.bytePost, false, CldKPoiSearchAPI.getInstance().isUseCach(),new CldResponse.ICldResponse<byte[]>() {

            @Override
            public void onResponse(byte[] response) {
                if (response != null) {
                    try {
                        Search.SearchResult result = Search.SearchResult.parseFrom(response);
                        if (result != null) {
                            log(result);
                            // The server's status code becomes the error code, so a parsed body
                            // that reports a failure still reaches the listener as a non-zero code
                            // together with its result.
                            errRes.errCode = result.getStatus().getCode();
                            errRes.errMsg = result.getStatus().getDesc();
                            handlerStatistcErr(errRes.errCode);
                        } else {
                            errRes.errCode = CldErrUtil.ERR_PARSE;
                            errRes.errMsg = "解析错误";
                            handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        }
                        // Only the parsed-body path passes request and errRes to handleErr; the
                        // parse-failure, no-data and network-error paths skip it.
                        CldErrUtil.handleErr(request, errRes);
                        if (listener != null) {
                            listener.onResult(errRes.errCode, result);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        errRes.errCode = CldErrUtil.ERR_PARSE;
                        errRes.errMsg = "解析错误";
                        handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        if (listener != null) {
                            listener.onResult(errRes.errCode, null);
                        }
                    }

                } else {
                    // A null body is reported as ERR_NODATA with a null result, so the listener
                    // never sees an empty parse.
                    errRes.errCode = CldErrUtil.ERR_NODATA;
                    errRes.errMsg = "数据返回失败";
                    handlerStatistcErr(CldErrUtil.ERR_NODATA);
                    if (listener != null) {
                        listener.onResult(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // handlerException fills errRes from the Volley error; that code is both counted
                // and passed on with a null result.
                CldErrUtil.handlerException(error, errRes);
                handlerStatistcErr(errRes.errCode);
                if (listener != null) {
                    listener.onResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String value) {
                CldLog.d("ols_cancel", value);
                // Stores the request key under 20001 in CldOlsInterface; the near search below
                // only logs its key.
                CldOlsInterface.getInstance().putKeyValue(20001, value);
            }
        });

    }

    /**
     * Follows the same two-step flow as searchByKeyword, but uses the near request and the pair of
     * near builders. The no-expansion path here skips the log of a missing last-used builder.
     */
    public void searchNear(final CldKPoiSearchAPI.CldSearchParam param, final CldKPoiSearchAPI.ICldSearchResultListener listener) {
        if (param == null) {
            CldLog.w("ols", "search param is null!");
            return;
        }
        final boolean isAutoExpand = isNeedAutoExpand(param.lstOfKV);
        if(param.lstOfKV == null || param.lstOfKV.size() <= 0){
            CldSapKPoiSearch.lastUseNearSearchParm = null;
            CldSapKPoiSearch.lastVaildNearSearchParm = null;
        }

        if (isAutoExpand) {
            singSearchNear(param, false, new CldKPoiSearchAPI.ICldSearchResultListener() {
                @Override
                public void onResult(int errCode, Search.SearchResult result) {
                    if (errCode == 0 && result.getType() == Search.SearchResultType.RESULT_SEARCH && result.getPoisCount() == 0) {//判断是不是搜索, 搜索结果为0
                        CldLog.d("autoExp","autoExp searchNear");
                        singSearchNear(param, true, new CldKPoiSearchAPI.ICldSearchResultListener() {
                            @Override
                            public void onResult(int errCode, Search.SearchResult result) {
                                resetNearSearchParm(errCode, result);
                                if (listener != null) {
                                    listener.onResult(errCode, result);
                                }
                            }
                        });
                    } else {
                        resetNearSearchParm(errCode, result);
                        if (listener != null) {
                            listener.onResult(errCode, result);
                        }
                    }

                }
            });
        } else {
            singSearchNear(param, false, new CldKPoiSearchAPI.ICldSearchResultListener() {
                @Override
                public void onResult(int errCode, Search.SearchResult result) {
                    resetNearSearchParm(errCode, result);
                    if (listener != null) {
                        listener.onResult(errCode, result);
                    }
                }
            });

        }
    }

    /**
     * Reconciles the keyword builders after a final answer. On success with POIs, last-valid
     * becomes a copy of last-used, and the result's filter menu is added to last-valid. On success
     * with zero POIs, last-used is restored from last-valid, or set to null if there is none. On
     * an error or a null result, last-used is restored only when last-valid exists and is
     * otherwise left as it was.
     */
    private void resetKeyWordSearchParm(int errCode, Search.SearchResult result) {
        if (errCode == 0 && result != null) {
            if (result.getPoisCount() <= 0) {//搜索结果为0, 上一次有效值不改变照赋值.
                CldLog.w("ols_search", "search no r clear param!");
                if (CldSapKPoiSearch.lastVaildKeyWordSearchParm == null) {
                    CldSapKPoiSearch.lastUseKeyWordSearchParm = null;
                } else {
                    // build() followed by toBuilder() gives a separate builder, so later edits to
                    // last-used cannot change last-valid.
                    Search.SearchParam lastP = CldSapKPoiSearch.lastVaildKeyWordSearchParm.build();
                    CldSapKPoiSearch.lastUseKeyWordSearchParm = lastP.toBuilder();
                }
            } else {
                // With no last-used builder, a successful result leaves last-valid untouched and
                // its filter menu is not recorded.
                if (CldSapKPoiSearch.lastUseKeyWordSearchParm != null) {
                    Search.SearchParam lastP = CldSapKPoiSearch.lastUseKeyWordSearchParm.build();
                    // Copied before addMenuKV runs, so the menu entries go into last-valid only
                    // and last-used stays as it was sent.
                    CldSapKPoiSearch.lastVaildKeyWordSearchParm = lastP.toBuilder();
                    if(result.hasFilterMenu()){
                        Search.FilterMenu rMenu = result.getFilterMenu();
                        CldSapKPoiSearch.addMenuKV(rMenu,CldSapKPoiSearch.lastVaildKeyWordSearchParm);
                    }
                }
            }
        } else {
            CldLog.w("ols_search", "search no r clear param!");
            if (CldSapKPoiSearch.lastVaildKeyWordSearchParm != null) {
                Search.SearchParam lastP = CldSapKPoiSearch.lastVaildKeyWordSearchParm.build();
                CldSapKPoiSearch.lastUseKeyWordSearchParm = lastP.toBuilder();
            }
        }
    }

    /**
     * Same three cases as resetKeyWordSearchParm, applied to lastUseNearSearchParm and
     * lastVaildNearSearchParm. Example: status 0 with 3 POIs copies last-used into last-valid; a
     * later status 0 with 0 POIs copies that builder back into last-used.
     */
    private void resetNearSearchParm(int errCode, Search.SearchResult result) {
        if (errCode == 0 && result != null) {    //errCode = 0 说明有返回值, result != null
            if (result.getPoisCount() <= 0) {//搜索结果为0, 上一次有效值不改变照赋值.
                CldLog.w("ols_search", "search no r clear param!");
                if (CldSapKPoiSearch.lastVaildNearSearchParm == null) {
                    CldSapKPoiSearch.lastUseNearSearchParm = null;
                } else {
                    Search.SearchParam lastP = CldSapKPoiSearch.lastVaildNearSearchParm.build();
                    CldSapKPoiSearch.lastUseNearSearchParm = lastP.toBuilder();
                }
            } else {
                if (CldSapKPoiSearch.lastUseNearSearchParm != null) {
                    Search.SearchParam lastP = CldSapKPoiSearch.lastUseNearSearchParm.build();
                    CldSapKPoiSearch.lastVaildNearSearchParm = lastP.toBuilder();
                    if(result.hasFilterMenu()){
                        Search.FilterMenu rMenu = result.getFilterMenu();
                        CldSapKPoiSearch.addMenuKV(rMenu,CldSapKPoiSearch.lastVaildNearSearchParm);
                    }
                }
            }

        } else {
            CldLog.w("ols_search", "search no r clear param!");
            if (CldSapKPoiSearch.lastVaildNearSearchParm != null) {
                Search.SearchParam lastP = CldSapKPoiSearch.lastVaildNearSearchParm.build();
                CldSapKPoiSearch.lastUseNearSearchParm = lastP.toBuilder();
            }
        }
    }

    /**
     * Only the center point is converted, and param.range is passed as well. Note that city comes
     * before the category list in this call, unlike the keyword request. Response handling matches
     * singSearchByKeyword, including the separate errRes for each request.
     */
    private void singSearchNear(CldKPoiSearchAPI.CldSearchParam param, boolean isAutoExp, final CldKPoiSearchAPI.ICldSearchResultListener listener) {
        final CldSapReturn request = CldSapKPoiSearch.searchNear(param.keyword, param.city, param.lstOfCategory, CldSapKRpsParm.CldShapeCoords.toLongLatitude(param.center), param.range,
                param.start, param.count, param.detailLevel, param.sortType, isAutoExp, param.lstOfKV,param.searchFrom);
        final CldSapReturn errRes = new CldSapReturn();
        CldHttpClient.post(request.url, request.bytePost, false, CldKPoiSearchAPI.getInstance().isUseCach(),new CldResponse.ICldResponse<byte[]>() {

            @Override
            public void onResponse(byte[] response) {
                if (response != null) {
                    try {
                        Search.SearchResult result = Search.SearchResult.parseFrom(response);
                        if (result != null) {
                            log(result);
                            errRes.errCode = result.getStatus().getCode();
                            errRes.errMsg = result.getStatus().getDesc();
                            handlerStatistcErr(errRes.errCode);
                        } else {
                            errRes.errCode = CldErrUtil.ERR_PARSE;
                            errRes.errMsg = "解析错误";
                            handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        }
                        // As in the keyword path, handleErr runs only when a body was parsed.
                        CldErrUtil.handleErr(request, errRes);
                        if (listener != null) {
                            listener.onResult(errRes.errCode, result);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        errRes.errCode = CldErrUtil.ERR_PARSE;
                        errRes.errMsg = "解析错误";
                        handlerStatistcErr(CldErrUtil.ERR_PARSE);
                        if (listener != null) {
                            listener.onResult(errRes.errCode, null);
                        }
                    }
                } else {
                    errRes.errCode = CldErrUtil.ERR_NODATA;
                    errRes.errMsg = "数据返回失败";
                    handlerStatistcErr(CldErrUtil.ERR_NODATA);
                    if (listener != null) {
                        listener.onResult(errRes.errCode, null);
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                handlerStatistcErr(errRes.errCode);
                if (listener != null) {
                    listener.onResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String value) {
                CldLog.d("ols_cancel", value);
            }

        });

    }

    /**
     * The first call sets the listener; once a non-null listener is held, later calls are ignored
     * with a warning. The field is never cleared, so the first listener stays for the singleton's
     * lifetime.
     */
    public void setStatisticListener(CldKPoiSearchAPI.ICldSearchErrStatisticListener mStatistcListener) {
        if (this.mStatistcListener == null) {
            this.mStatistcListener = mStatistcListener;
        } else {
            CldLog.w("ols", "mStatistcListener has been set!");
        }
    }


    private void handlerStatistcErr(int errCode) {

        // Code 0 counts as success and is not reported. Each non-zero code produces a new
        // statistic object holding only that code.
        if (errCode != 0 && mStatistcListener != null) {
            CldKPoiSearchAPI.CldSearchErrStatistic err = new CldKPoiSearchAPI.CldSearchErrStatistic();
            err.errCode = errCode;
            mStatistcListener.onHandlerErr(err);
        }
    }


    private void log(Object result) {
        // The protobuf text dump is built only when logging is on, which avoids the toString cost
        // otherwise.
        if (CldLog.isLogOpen()) {
            CldLog.d("pb", result.toString() + "");
        }
    }

}
