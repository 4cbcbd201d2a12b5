/*
 * Runs point-of-interest searches and input suggestions against an external web service, and hands
 * the results to caller listeners. Searches can cover a city, the area around a centre, or a
 * rectangle. Each public method first checks the network state and the parameter object through
 * checkParam. It then builds a request URL with CldDalKTXSearch and issues an asynchronous GET
 * with CldHttpClient. The response callback maps the service status onto the listener status and
 * converts the service records into ProtSearch.SearchResult or ProtSuggest.SuggestResult.
 * Listeners may be null, and every reporting step checks for that before calling back.
 */
package com.belbetra.ols.module.search.tx;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSpec;
import com.belbetra.ols.module.search.parse.ProtSuggest;
import com.belbetra.ols.module.search.tx.parse.ProtTXSearchResult;
import com.belbetra.ols.module.search.tx.parse.ProtTXSuggestSearchResult;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsErrManager;
import com.belbetra.ols.tools.CldSapParser;

import java.util.ArrayList;

public class CldBllKTXSearch {
    /**
     * Eagerly created shared instance; the class has no instance fields, so all callers share it
     * without per-request state.
     */
    private static CldBllKTXSearch txSearch = new CldBllKTXSearch();
    
    public static CldBllKTXSearch getInstance(){
        return txSearch;
    }
    
    /**
     * Treats the network as available whenever the search API reports cache use, so requests are
     * still attempted in that mode; otherwise the device connection state decides.
     */
    private boolean isNetOK(){
        if(!CldKPoiSearchAPI.getInstance().isUseCach()){
            return CldPhoneNet.isNetConnected();
        }
        return true;
    }
    
    /**
     * 城市内搜索
     * @param param
     *            查询参数
     * @param listener
     *            查询结果回调接口
     */
    public void searchInCity(CldKPoiSearchAPI.CldSearchParam param, ICldSearchResultListener listener){
        // When checkParam returns false it has already given the listener an error status, so
        // returning here avoids a second callback.
        if(!checkParam(param, listener)){
            return;
        }
        String region = param.city;
        if (TextUtils.isEmpty(region)) {
            region = param.city;
        }
        // Results are ordered by the _distance field, and the page comes from start and count as
        // computed in getPageNum.
        CldKReturn request = CldDalKTXSearch.getSearchInCityUrl(region, param.keyword, param.count, getPageNum(param), "_distance");
        doSearchGet(request.url, listener);
    }

    /**
     * 周边搜索
     * @param param
     *            查询参数
     * @param listener
     *            查询结果回调接口
     */
    public void searchNearBy(CldKPoiSearchAPI.CldSearchParam param, ICldSearchResultListener listener){
        if(!checkParam(param, listener)){
            return;
        }
        // param.center and param.range become the nearby boundary; a null center produces a
        // request with no boundary parameter at all.
        CldKReturn request = CldDalKTXSearch.getSearchNearByUrl(param.center, param.range, param.keyword, param.count, getPageNum(param), "_distance");
        doSearchGet(request.url, listener);
    }

    /**
     * 矩形框搜索
     * @param param
     *            查询参数
     * @param listener
     *            查询结果回调接口
     */
    public void searchRectAngle(CldKPoiSearchAPI.CldSearchParam param, ICldSearchResultListener listener){
        if(!checkParam(param, listener)){
            return;
        }
        // Both corners are required here because the URL builder leaves out the boundary when
        // either is null; the listener gets status 10100, the same code used for a null parameter.
        if(param.ldPoint==null||param.ruPoint==null){
            if (listener != null) {
                listener.onResult(10100, null);
            }
            return;
        }
        CldKReturn request = CldDalKTXSearch.getSearchRectAngleUrl(param.ldPoint, param.ruPoint, param.keyword, param.count, getPageNum(param),
                "_distance");
        doSearchGet(request.url, listener);
    }

    /**
     * 兴趣点搜索联想词查询 搜索之前的联想词提示
     */
    public void searchSuggestion(CldKPoiSearchAPI.CldSuggestParam param, ICldInputSuggestListener listener){
        if(!checkParam(param, listener)){
            return;
        }
        // The suggestion region comes from cityTX, a different field from the city used by
        // searchInCity.
        String region = param.cityTX;
        CldKReturn request = CldDalKTXSearch.getSuggestUrl(region, param.keyword);
        doSuggestGet(param.keyword, request.url, listener);
    }
    
    /**
     * 兴趣点搜索,查询结果回调接口
     */
    public interface ICldSearchResultListener {
        /**
         * 兴趣点搜索，查询结果回调接口
         * @param status
         *            查询状态，0：成功；其它为错误码，如网络异常（-1）
         * @param result
         *            查询结果
         */
        void onResult(int status, ProtSearch.SearchResult result);
    }
    
    /**
     * 输入联想词， 查询结果回调接口
     */
    public interface ICldInputSuggestListener {
        /**
         * 输入联想词，查询结果回调接口
         * @param status
         *            查询状态，0：成功；其它为错误码，如网络异常（-1）
         * @param result
         *            查询结果
         * @param searchWords
         *            请求关键字
         */
        void onResult(int status, ProtSuggest.SuggestResult result, String searchWords);
    }
    
    /**
     * Returns true only when the request may proceed. The network check runs first, so a null
     * param while offline reports CldErrUtil.ERR_NET rather than 10100.
     */
    private boolean checkParam(CldKPoiSearchAPI.CldSearchParam param, ICldSearchResultListener listener){
        if (!isNetOK()) {
            if (listener != null) {
                listener.onResult(CldErrUtil.ERR_NET, null);
            }
        } else if (param == null) {
            CldLog.e("ols", "search param is null!");
            if (listener != null) {
                listener.onResult(10100, null);
            }
        } else {
            return true;
        }
        return false;
    }
    
    /**
     * Applies the same checks as the search overload, but error callbacks pass null for both the
     * result and searchWords.
     */
    private boolean checkParam(CldKPoiSearchAPI.CldSuggestParam param, ICldInputSuggestListener listener){
        if (!isNetOK()) {
            if (listener != null) {
                listener.onResult(CldErrUtil.ERR_NET, null, null);
            }
        } else if (param == null) {
            CldLog.e("ols", "search param is null!");
            if (listener != null) {
                listener.onResult(10100, null, null);
            }
        }else{
            return true;
        }
        return false;
    }
    
    /**
     * Converts a zero-based record offset into a one-based page number by integer division: start
     * 40 with count 20 gives 40/20+1 = 3, and start 25 with count 20 gives 2. A count of zero or
     * less, or a null param, yields page 1, which also avoids dividing by zero.
     */
    private int getPageNum(CldKPoiSearchAPI.CldSearchParam param) {
        int index = 1;
        if (param != null) {
            if(param.count <= 0){
                index = 1;
            }else{
                index = param.start / param.count + 1;
            }
        }
        return index;
    }

    
    private void doSearchGet(String url, final ICldSearchResultListener listener){
        // errRes only collects parse or transport error details for the debug log; it never
        // changes the status passed to the listener.
        final CldKReturn errRes = new CldKReturn();
        CldHttpClient.get(url, ProtTXSearchResult.class, new CldResponse.ICldResponse<ProtTXSearchResult>() {

            @Override
            public void onResponse(ProtTXSearchResult response) {
                CldSapParser.parseObject(response, ProtTXSearchResult.class, errRes);

                CldLog.d("ols", errRes.errCode + "_doTXGet");
                CldLog.d("ols", errRes.errMsg + "_doTXGet");
                if (listener != null) {
                    // Service status 0 means success and triggers conversion. A non-zero service
                    // status is forwarded unchanged with a null result. A null response is
                    // reported as -1, the same code used for transport errors.
                    if(response != null && response.status == 0){
                        listener.onResult(0, convert2SearchResult(response));
                    }else if(response != null){
                        listener.onResult(response.status, null);
                    }else{
                        listener.onResult(-1, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every transport failure is reported as -1, whatever detail handlerException
                // records in errRes.
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    listener.onResult(-1, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
                
            }
        });
    }
    
    /**
     * Mirrors doSearchGet for suggestions; keyword is captured so that every callback, failures
     * included, tells the listener which input the reply belongs to.
     */
    private void doSuggestGet(final String keyword, String url, final ICldInputSuggestListener listener){
        final CldKReturn errRes = new CldKReturn();
        CldHttpClient.get(url, ProtTXSuggestSearchResult.class, new CldResponse.ICldResponse<ProtTXSuggestSearchResult>() {

            @Override
            public void onResponse(ProtTXSuggestSearchResult response) {
                CldSapParser.parseObject(response, ProtTXSuggestSearchResult.class, errRes);

                CldLog.d("ols", errRes.errCode + "_doTXGet");
                CldLog.d("ols", errRes.errMsg + "_doTXGet");
                if (listener != null) {
                    if(response != null && response.status == 0){
                        listener.onResult(0, convert2SuggestResult(response), keyword);
                    }else if(response != null){
                        listener.onResult(response.status, null, keyword);
                    }else{
                        listener.onResult(-1, null, keyword);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    listener.onResult(-1, null, keyword);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
                
            }
        });
    }
    
    
    /**
     * The pois list is created only for a non-null response. count is copied as the response
     * reports it, not taken from the size of data.
     */
    private ProtSearch.SearchResult convert2SearchResult(ProtTXSearchResult txSearchResult){
        ProtSearch.SearchResult searchResult = new ProtSearch.SearchResult();
        if (txSearchResult != null) {
            searchResult.count = txSearchResult.count;
            searchResult.type = ProtSearch.SearchResultType.RESULT_SEARCH;
            searchResult.pois = new ArrayList<ProtSpec.PoiSpec>();
            if (txSearchResult.data != null) {
                for (ProtTXSearchResult.TXPoiInfo bean : txSearchResult.data) {
                    searchResult.pois.add(convert2Poi(bean));
                }
            }
        }
        return searchResult;
    }
    
    /**
     * Maps one search record onto the shared PoiSpec. Missing data leaves PoiSpec defaults:
     * tel_num is created only when tel is non-empty, xy only when location exists, and pcd only
     * when ad_info exists.
     */
    private ProtSpec.PoiSpec convert2Poi(ProtTXSearchResult.TXPoiInfo dataBean) {
        ProtSpec.PoiSpec poiSpec = new ProtSpec.PoiSpec();
        poiSpec.address = dataBean.address;
        poiSpec.name = dataBean.title;
        if (!TextUtils.isEmpty(dataBean.tel)) {
            poiSpec.tel_num = new ArrayList<String>();
            poiSpec.tel_num.add(dataBean.tel);
        }
        poiSpec.type_name = dataBean.category;
        poiSpec.type_code = dataBean.type;
        if (dataBean.location != null) {
            poiSpec.xy = new ProtCommon.GeoPoint();
            // Adds back the same offsets that CldDalKTXSearch subtracts as BASE_X and BASE_Y, then
            // scales by 1,000,000 and truncates: lng 116.0 becomes 116.092695 × 1,000,000 =
            // 116092695.
            poiSpec.xy.x = (int) ((dataBean.location.lng + 0.092695) * 1000000);
            poiSpec.xy.y = (int) ((dataBean.location.lat + 0.065917) * 1000000);
        }
        if (dataBean.ad_info != null) {
            poiSpec.pcd = new ProtCommon.PCD();
            poiSpec.pcd.adcode = dataBean.ad_info.adcode;
            poiSpec.pcd.city = dataBean.ad_info.city;
            poiSpec.pcd.district = dataBean.ad_info.district;
            poiSpec.pcd.province = dataBean.ad_info.province;
        }
        // The double distance is truncated toward zero, so 123.9 becomes 123.
        poiSpec.distance = (int)dataBean._distance;
        poiSpec.isCld_data = false;
        return poiSpec;
    }
    
    
    private ProtSearch.SearchResult convert2SearchResult(ProtTXSuggestSearchResult txSearchResult){
        ProtSearch.SearchResult searchResult = new ProtSearch.SearchResult();
        if (txSearchResult != null) {
            searchResult.count = txSearchResult.count;
            searchResult.type = ProtSearch.SearchResultType.RESULT_SEARCH;
            searchResult.pois = new ArrayList<ProtSpec.PoiSpec>();
            if (txSearchResult.data != null) {
                for (ProtTXSuggestSearchResult.TXPoiSuggestInfo bean : txSearchResult.data) {
                    searchResult.pois.add(convert2Poi(bean));
                }
            }
        }
        return searchResult;
    }
    
    /**
     * Fills only pois; unlike the search conversion, it sets no count or type.
     */
    private ProtSuggest.SuggestResult convert2SuggestResult(ProtTXSuggestSearchResult txSearchResult){
        ProtSuggest.SuggestResult searchResult = new ProtSuggest.SuggestResult();
        if (txSearchResult != null) {
            searchResult.pois = new ArrayList<ProtSpec.PoiSpec>();
            if (txSearchResult.data != null) {
                for (ProtTXSuggestSearchResult.TXPoiSuggestInfo bean : txSearchResult.data) {
                    searchResult.pois.add(convert2Poi(bean));
                }
            }
        }
        return searchResult;
    }
    
    /**
     * Suggestion records carry no phone, category or distance, and their region fields sit
     * directly on the record, so pcd is always created even when those fields are null.
     */
    private ProtSpec.PoiSpec convert2Poi(ProtTXSuggestSearchResult.TXPoiSuggestInfo dataBean) {
        ProtSpec.PoiSpec poiSpec = new ProtSpec.PoiSpec();
        poiSpec.address = dataBean.address;
        poiSpec.name = dataBean.title;
        poiSpec.type_code = dataBean.type;
        if (dataBean.location != null) {
            poiSpec.xy = new ProtCommon.GeoPoint();
            poiSpec.xy.x = (int) ((dataBean.location.lng + 0.092695) * 1000000);
            poiSpec.xy.y = (int) ((dataBean.location.lat + 0.065917) * 1000000);
        }
        poiSpec.pcd = new ProtCommon.PCD();
        poiSpec.pcd.adcode = dataBean.adcode;
        poiSpec.pcd.city = dataBean.city;
        poiSpec.pcd.district = dataBean.district;
        poiSpec.pcd.province = dataBean.province;
        poiSpec.isCld_data = false;
        return poiSpec;
    }
}
