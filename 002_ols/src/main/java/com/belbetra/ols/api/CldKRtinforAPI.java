/*
 * Reads and refreshes the Krti version and the city id list. checkKrtiVersion and updateCityIds
 * ask CldBllKRtinfor to do the work, while the getters read whatever CldDalKRtinfor currently
 * holds.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.bll.CldBllKRtinfor;
import com.belbetra.ols.dal.CldDalKRtinfor;

public class CldKRtinforAPI {
    private static CldKRtinforAPI cldKRtinforAPI;


    public static CldKRtinforAPI getInstance() {
        return cldKRtinforAPI == null ? new CldKRtinforAPI() : cldKRtinforAPI;
    }

    private CldKRtinforAPI() {
    }

    /**
     * 检测Krti版本
     */
    public void checkKrtiVersion() {
        CldBllKRtinfor.getInstance().checkKrtiVersion();
    }

    /**
     * 获取Krti版本号
     */
    public String getKrtiVersion() {
        return CldDalKRtinfor.getInstance().getCldKrtiVersion().getVer();
    }

    /**
     * 更新城市id
     */
    public void updateCityIds() {
        CldBllKRtinfor.getInstance().updateCityIds();
    }

    /**
     * 获取城市id数目
     */
    public int getCityIdsNum() {
        // Returns 0 when no city id array is stored; for example, null gives 0 and an array of 3
        // ids gives 3.
        return CldDalKRtinfor.getInstance().getCityIds() != null
                ? CldDalKRtinfor.getInstance().getCityIds().length : 0;
    }

    public int[] getCityIds() {
        return CldDalKRtinfor.getInstance().getCityIds();
    }
}
