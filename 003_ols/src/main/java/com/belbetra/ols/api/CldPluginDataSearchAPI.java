/*
 * Holds one shared registration point through which a plugin supplies nearby, suggestion and
 * keyword POI searches, plus methods that fuse or filter POI lists, along with an on/off flag for
 * keyword searching. Other code reads the registered listener and the flag from the shared
 * instance. Search results come back as List<Spec.PoiSpec> through the three result interfaces.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.search.bean.Spec;

import java.util.List;

/**
 * 虚拟数据和服务器数据混合融合 模糊搜索 截屏后数据 关键字搜索 短信解析服务器数据对接接口
 * 
 * @ClassName: CldPluginDataSearchAPI
 */
public class CldPluginDataSearchAPI {

    /** 虚拟数据融合搜索回调 */
    private ICldPluginDataSearchListener dataSearchListener;

    /**
     * Public, mutable shared instance created by getInstance. The class declares no private
     * constructor, so objects made with new do not share this listener or flag.
     */
    public static CldPluginDataSearchAPI pluginDataSearchAPI;
    /**
     * Starts false, so plugin keyword searching stays off until setSearchPluginDataStatus(true) is
     * called.
     */
    private boolean bSearchPluginData = false;

    public static CldPluginDataSearchAPI getInstance() {
        if (pluginDataSearchAPI == null) {
            pluginDataSearchAPI = new CldPluginDataSearchAPI();
        }
        return pluginDataSearchAPI;
    }

    /**
     * @Description 注册对接监听
     */
    public void setPluginDataSearchListener(
            ICldPluginDataSearchListener Listener) {
        // Replaces any earlier listener; passing null unregisters it, and
        // getPluginDataSearchListener then returns null.
        this.dataSearchListener = Listener;
    }

    /**
     * @Description 获取监听接口
     * @return ICldPluginDataSearchListener
     */
    public ICldPluginDataSearchListener getPluginDataSearchListener() {
        return dataSearchListener;
    }

    /**
     * @Description 关键字搜索开关
     */
    public void setSearchPluginDataStatus(boolean bSearch) {
        this.bSearchPluginData = bSearch;
    }

    /**
     * @Description 获取 关键字搜索开关状态
     */
    public boolean getBSearchPluginDataStatus() {
        return this.bSearchPluginData;
    }

    /**
     * @Description 对接数据搜索相关接口
     */
    public interface ICldPluginDataSearchListener {

        /** 点搜索筛选项设置调用 */
        public void nearSearch(CldKPoiSearchAPI.CldSearchParam param,
                IPluginNearSearchResultListener lis);

        /** 点搜索数据筛选 */
        public List<Spec.PoiSpec> getNearSeachFilterData(List<Spec.PoiSpec> datas,
                List<Spec.PoiSpec> newDatas);

        /** 获取点搜索模糊搜索接口返回 */
        public void suggestSearch(CldKPoiSearchAPI.CldSuggestParam param,
                IPluginSuggestResultListener suggestlis);

        /** 获取点搜索关键字搜索接口返回 */
        public void keywordSearch(CldKPoiSearchAPI.CldSearchParam param,
                IPluginKeywordSearchResultListener keywods);

        /** 获取点搜索关键字搜索接口返回，去除虚拟点搜索重复点,需重写 */
        public List<Spec.PoiSpec> getFuseData(List<Spec.PoiSpec> datas,
                List<Spec.PoiSpec> newDatas, String city);

        /** 虚拟收藏点假删除策略 */
        public List<Spec.PoiSpec> getFilterData(List<Spec.PoiSpec> Filterdatas,
                List<Spec.PoiSpec> newDatas);

        /** 获取 数据融合,支持短信数据融合/虚拟数据融合 ,需重写 */
        public List<Spec.PoiSpec> getFuseData(Object object, List<Spec.PoiSpec> datas,
                String city, boolean isShrotMsg);

    }

    /** 关键字搜索 */
    public interface IPluginKeywordSearchResultListener {

        /** 关键字搜索结果回调 */
        public void keywordSearchResult(List<Spec.PoiSpec> datas);
    }

    /** 周边搜索 */
    public interface IPluginNearSearchResultListener {

        /** 周边搜索结果回调 */
        public void nearSearchResult(List<Spec.PoiSpec> datas);
    }

    /** 点搜索模糊搜索项设置调用 */
    public interface IPluginSuggestResultListener {

        /** 点搜索模糊搜索项设置调用 **/
        public void suggestSearchResult(List<Spec.PoiSpec> datas);
    }

}
