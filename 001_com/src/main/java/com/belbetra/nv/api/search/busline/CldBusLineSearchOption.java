/*
 * Carries the settings for a bus-line search: the inherited paging and keyword, plus a city id, a
 * sort order, and an optional rectangle or centre coordinate.
 */
package com.belbetra.nv.api.search.busline;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.search.bean.Common;

public class CldBusLineSearchOption extends BaseCldSearchOption {
    /**
     * CldBuslineSearch sends this to the server as a decimal string, so the default 0 becomes "0".
     */
    public int cityId = 0;// 城市ID
    public Common.SortType sortType = Common.SortType.SORT_BY_DEFAULT;// 排序类型
    public CldSapKRpsParm.CldShapeCoords ldPoint = null;// 矩形左下角
    public CldSapKRpsParm.CldShapeCoords ruPoint = null;// 矩形右上角
    public CldSapKRpsParm.CldShapeCoords center = null; // 坐标信息
}
