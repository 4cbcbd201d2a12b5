package com.belbetra.ols.module.search.tx;

import com.belbetra.ols.api.CldKPoiSearchAPI;

/**
 * Public entry point for these searches. Every call is forwarded unchanged to the CldBllKTXSearch
 * singleton, which does the checks and sends the request.
 */
public class CldKTXSearchAPI {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static CldKTXSearchAPI txSearch = new CldKTXSearchAPI();

    public static CldKTXSearchAPI getInstance() {
        return txSearch;
    }

    /**
     * 城市内兴趣点搜索
     *
     * @param param 查询参数
     * @param listener 查询结果回调接口
     */
    public void searchInCity(CldKPoiSearchAPI.CldSearchParam param, CldBllKTXSearch.ICldSearchResultListener listener) {
        CldBllKTXSearch.getInstance().searchInCity(param, listener);
    }

    /**
     * 周边兴趣点搜索
     *
     * @param param 查询参数
     * @param listener 查询结果回调接口
     */
    public void searchNearBy(CldKPoiSearchAPI.CldSearchParam param, CldBllKTXSearch.ICldSearchResultListener listener) {
        CldBllKTXSearch.getInstance().searchNearBy(param, listener);
    }

    /**
     * 矩形框兴趣点搜索
     *
     * @param param 查询参数
     * @param listener 查询结果回调接口
     */
    public void searchRectAngle(CldKPoiSearchAPI.CldSearchParam param, CldBllKTXSearch.ICldSearchResultListener listener) {
        CldBllKTXSearch.getInstance().searchRectAngle(param, listener);
    }

    /**
     * 兴趣点搜索联想词查询 
     * 搜索之前的联想词提示
     *
     * @param param 查询参数
     * @param listener 回调接口
     */
    public void searchSuggestion(CldKPoiSearchAPI.CldSuggestParam param, CldBllKTXSearch.ICldInputSuggestListener listener) {
        CldBllKTXSearch.getInstance().searchSuggestion(param, listener);
    }

}
