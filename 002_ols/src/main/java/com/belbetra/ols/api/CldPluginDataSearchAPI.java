/*
 * Lets a plugin layer add its own POI search and result merging to online search. The plugin
 * registers one ICldPluginDataSearchListener. That listener answers near, keyword and suggest
 * searches through the three result listener types, and merges or filters its Spec.PoiSpec lists
 * against online results. The singleton only stores that listener and an on/off flag for other
 * code to read, and calls neither itself.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.search.bean.Spec;

import java.util.List;

/**
 * 该类为增加从插件层获取数据功能相关的API
 */
public class CldPluginDataSearchAPI {

    public interface IPluginKeywordSearchResultListener {
        /**
         * 获取插件层数据回调接口
         */
        void keywordSearchResult(List<Spec.PoiSpec> buffer);
    }

    public interface IPluginNearSearchResultListener {
        /**
         * 获取插件层数据回调接口
         */
        void nearSearchResult(List<Spec.PoiSpec> buffer);
    }

    public interface IPluginSuggestResultListener {
        /**
         * 获取插件层数据回调接口
         */
        void suggestSearchResult(List<Spec.PoiSpec> buffer);
    }

    public interface ICldPluginDataSearchListener {
        /**
         * 插件层周边搜索
         */
        void nearSearch(CldKPoiSearchAPI.CldSearchParam param, IPluginNearSearchResultListener lisenter);

        /**
         * 插件层关键字搜索
         */
        void keywordSearch(CldKPoiSearchAPI.CldSearchParam param, IPluginKeywordSearchResultListener lisenter);

        /**
         * 插件层sug搜索
         */
        void suggestSearch(CldKPoiSearchAPI.CldSuggestParam param, IPluginSuggestResultListener lisenter);

        /**
         * 周边搜索数据融合
         *
         * @param olsPoiList 在线搜索到的POI
         * @param dataList   插件层数据
         * @return 融合过的POI列表
         */
        List<Spec.PoiSpec> getFuseData(List<Spec.PoiSpec> olsPoiList, List<Spec.PoiSpec> dataList,
                                  String keyword);

        /**
         * 周边搜索数据融合筛选
         *
         * @param olsPoiList 在线搜索到的POI
         * @param dataList   插件层数据
         * @return 融合过的POI列表
         */
        List<Spec.PoiSpec> getFilterData(List<Spec.PoiSpec> olsPoiList, List<Spec.PoiSpec> dataList);

        /**
         * 周边搜索数据筛选
         */
        List<Spec.PoiSpec> getNearSeachFilterData(List<Spec.PoiSpec> olsPoiList,
                                             List<Spec.PoiSpec> dataList);
    }

    /**
     * Stays null until setPluginDataSearchListener is called. Until then the getter returns null,
     * so callers must check it.
     */
    private ICldPluginDataSearchListener dataSearchListener;
    /**
     * Starts false. Only setSearchPluginDataStatus changes it, and nothing here ties it to whether
     * a listener is set.
     */
    private boolean bSearchPluginData = false;

    /**
     * Public, so it can also be read or replaced directly, bypassing getInstance.
     */
    public static CldPluginDataSearchAPI pluginDataSearchAPI;

    public static CldPluginDataSearchAPI getInstance() {
        if (pluginDataSearchAPI == null) {
            pluginDataSearchAPI = new CldPluginDataSearchAPI();
        }
        return pluginDataSearchAPI;
    }

    /**
     * 插件层设置listener
     */
    public void setPluginDataSearchListener(ICldPluginDataSearchListener lisenter) {
        // A later call replaces the previous listener, and passing null clears it.
        this.dataSearchListener = lisenter;
    }

    public ICldPluginDataSearchListener getPluginDataSearchListener() {
        return dataSearchListener;
    }

    public void setSearchPluginDataStatus(boolean status) {
        bSearchPluginData = status;
    }

    public boolean getBSearchPluginDataStatus() {
        return bSearchPluginData;
    }
}
