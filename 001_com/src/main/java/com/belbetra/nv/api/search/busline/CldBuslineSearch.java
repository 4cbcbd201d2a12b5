/*
 * Entry point for online bus-line searches. search checks the network and either fails at once
 * through the listener or sends a paged request built from the option. When the reply arrives,
 * setBuslineData rewrites each line's stop coordinates and start/end times, keeps the reworked
 * list as the last result and reports it. The listener and the last result are held by a single
 * shared instance, so the listener must be registered before search is called.
 */
package com.belbetra.nv.api.search.busline;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;

/**
 * 公交搜索--总入口
 */
public class CldBuslineSearch {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CldBuslineSearch mBuslineSearch = null;
    private OnBuslineSearchListener mOnBuslineSearchListener = null;
    /**
     * Replaced only after a successful reply while a listener is set; otherwise it keeps the
     * previous result or stays null.
     */
    private CldBuslineResult buslineResult;

    public static CldBuslineSearch getInstance() {
        if (mBuslineSearch == null) {
            mBuslineSearch = new CldBuslineSearch();
        }
        return mBuslineSearch;
    }

    public CldBuslineResult getLastBusLines() {
        return buslineResult;
    }

    public void setOnBuslineSearchResultListener(OnBuslineSearchListener mOnTransitResultListener) {
        this.mOnBuslineSearchListener = mOnTransitResultListener;
    }

    /**
     * 更据选项条件及搜索方式进行搜索
     */
    public void search(final CldBusLineSearchOption mBusLineSearchOption) {
        // When offline, no request is sent and the listener gets NET_NOT_CONNECTED with the same
        // option.
        if (CldPhoneNet.isNetConnected()) {
            searchOnline(mBusLineSearchOption);
        } else {
            Common.ErrorCode.Builder errorBuilder = Common.ErrorCode.newBuilder();  
            errorBuilder.setCode(-1);
            
            if (mOnBuslineSearchListener != null) {
                mOnBuslineSearchListener.onSearchFail(mBusLineSearchOption,
                        SearchDef.SearchErrorCode.NET_NOT_CONNECTED);
            }
        }
    }

    /**
     * 公交首末班车接口
     */
    private void searchOnline(final CldBusLineSearchOption mBusLineSearchOption) {
        int pageCapacity = mBusLineSearchOption.pageCapacity;
        int pageNum = mBusLineSearchOption.pageNum;
        CldKPoiSearchAPI.CldSearchParam param = new CldKPoiSearchAPI.CldSearchParam();
        param.keyword = mBusLineSearchOption.searchKeyword.getInput();
        param.city = String.valueOf(mBusLineSearchOption.cityId);
        param.ldPoint = mBusLineSearchOption.ldPoint;
        param.ruPoint = mBusLineSearchOption.ruPoint;
        param.center = mBusLineSearchOption.center;
        // The page number counts from zero: with pageCapacity 10 and pageNum 2, start is 20 and
        // count 10, asking for items 20 to 29.
        param.start = pageCapacity * pageNum;
        param.count = pageCapacity;
        param.sortType = mBusLineSearchOption.sortType;
        // The reply comes back through this callback, and setBuslineData handles both success and
        // failure.
        CldKPoiSearchAPI.getInstance().searchBusInfor(param, new CldKPoiSearchAPI.ICldSearchResultListener() {
            @Override
            public void onResult(int errCode, Search.SearchResult result) {
                setBuslineData(mBusLineSearchOption, result, errCode);
            }
        });
    }

    private void setBuslineData(final CldBusLineSearchOption mBusLineSearchOption, Search.SearchResult result, int errCode) {
        // The builder is taken before errCode is checked, so the result object must be non-null
        // even when the request fails.
        Search.SearchResult.Builder sRBuilder = result.toBuilder();
        if (errCode == 0) {
            int size = result.getBuslinesList().size();
            for (int i = 0; i < size; i++) {
                Spec.BusLineSpec mBusLineSpec = result.getBuslinesList().get(i);
                Spec.BusLineSpec.Builder busBuilder = mBusLineSpec.toBuilder();
                Spec.BusPlatforms.Builder mBusBuilder = mBusLineSpec.getPlatforms().toBuilder();
                int count = mBusLineSpec.getPlatforms().getPlatformsList().size();
                for (int j = 0; j < count; j++) {
                    Spec.BusPlatformSpec mBusPlatformSpec = mBusLineSpec.getPlatforms().getPlatformsList().get(j);
                    Common.GeoPoint.Builder geoBuilder = Common.GeoPoint.newBuilder();
                    // Each stop coordinate is multiplied by 3.6 and truncated to int, so an x of
                    // 1000 becomes 3600 and an x of 10.5 becomes 37.
                    geoBuilder.setX((int) (mBusPlatformSpec.getXy().getX() * 3.6));
                    geoBuilder.setY((int) (mBusPlatformSpec.getXy().getY() * 3.6));
                    // This replaces the stop at the same index j, so the stop order and count stay
                    // the same.
                    mBusBuilder.setPlatforms(j, mBusPlatformSpec.toBuilder().setXy(geoBuilder));

                }
                busBuilder.setStartTime(CldSearchUtils.formTime(mBusLineSpec.getStartTime()));
                busBuilder.setEndTime(CldSearchUtils.formTime(mBusLineSpec.getEndTime()));
                busBuilder.setPlatforms(mBusBuilder);
                // The reworked line goes back at index i, in place of the original, so the list
                // order matches the reply.
                sRBuilder.setBuslines(i, busBuilder);
            }
            if (mOnBuslineSearchListener != null) {
                buslineResult = new CldBuslineResult();
                // This is the number of lines in this reply, that is, the current page, and not a
                // total across all pages.
                buslineResult.totalCount = sRBuilder.getBuslineCount();
                buslineResult.setBuslines(sRBuilder.getBuslinesList());
                mOnBuslineSearchListener.onSearchSucess(errCode, buslineResult);
            }
        } else {
            Common.ErrorCode.Builder errorBuilder = Common.ErrorCode.newBuilder();
            errorBuilder.setCode(-1);
            sRBuilder.setStatus(errorBuilder.build());
            // Any non-zero errCode is reported as UNKNOWN_ERROR, and the original code is not
            // passed on.
            if (mOnBuslineSearchListener != null) {
                mOnBuslineSearchListener.onSearchFail(mBusLineSearchOption,
                        SearchDef.SearchErrorCode.UNKNOWN_ERROR);
            }
        }
    }

}
