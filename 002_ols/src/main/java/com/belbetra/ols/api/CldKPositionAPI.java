/*
 * Front end for K-fellow position queries. The singleton forwards each call unchanged to
 * CldBllKPosition. Results come back only through the two listener interfaces declared here, each
 * giving an error code and a list of CldSapKPParm.CldKFellow. init and uninit do nothing.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.bll.CldBllKPosition;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import java.util.List;

public class CldKPositionAPI {
    private static CldKPositionAPI cldKPostionAPI;

    public interface ICldViewKFellowListener {
        void onGetViewKFellowsResult(int errCode, List<CldSapKPParm.CldKFellow> dataList);
    }
    public interface ICldRoadKFellowListener{
        void onGetRoadKFellowsResult(int errCode, List<CldSapKPParm.CldKFellow> dataList);
    }

    public static CldKPositionAPI getInstance() {
        if (cldKPostionAPI == null) {
            cldKPostionAPI = new CldKPositionAPI();
        }
        return cldKPostionAPI;
    }

    private CldKPositionAPI() {
    }

    public void init() {
    }

    public void uninit() {
    }

    public void getViewKFellows(long lMinX, long lMinY, long lMaxX, long lMaxY,
                                int iCount, int iGpstype, ICldViewKFellowListener listener) {
        // The four long values are the minimum and maximum X and Y of the query area. iCount and
        // iGpstype are passed through without checks.
        CldBllKPosition.getInstance()
                .getViewKFellows(lMinX, lMinY, lMaxX, lMaxY, iCount, iGpstype, listener);
    }

    /**
     * 获取道路推荐的Kfellow列表
     *
     * @param listener 监听器
     */
    public void getRoadKFellows(int distance, String edits, ICldRoadKFellowListener listener) {
        CldBllKPosition.getInstance().getRoadKFellows(distance, edits, listener);
    }
}
