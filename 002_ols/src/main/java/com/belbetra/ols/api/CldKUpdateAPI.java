/*
 * Version and upgrade checks for the map data and the app. Each check is started through
 * CldBllKUpdate or CldBllKPub and reports only an error code to its listener. getMapVerInfo and
 * getUpgradeInfo return the objects CldDalKUpdate currently holds and start no request themselves.
 */
package com.belbetra.ols.api;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.ols.bll.CldBllKPub;
import com.belbetra.ols.bll.CldBllKUpdate;
import com.belbetra.ols.dal.CldDalKUpdate;
import com.belbetra.ols.sap.bean.CldSapKUpdateParm;

public class CldKUpdateAPI {

    private static CldKUpdateAPI cldKUpdateAPI;

    /**
     * 检查地图版本返回监听器
     */
    public interface ICldKCheckMapVerListener {
        /**
         * 返回检测地图版本结果
         *
         * @param errCode 地图版本检测是否成功
         */
        void onGetVersionResult(int errCode);
    }

    /**
     * 检查升级返回监听器
     */
    public interface ICldKCheckUpgradeListener {
        /**
         * 返回检测App升级结果
         */
        void onUpgradeCheckResult(int errCode);
    }

    private CldKUpdateAPI() {
    }

    public static CldKUpdateAPI getInstance() {
        if (cldKUpdateAPI == null) {
            cldKUpdateAPI = new CldKUpdateAPI();
        }
        return cldKUpdateAPI;
    }

    public void getOnlineMapVersion(ICldKCheckMapVerListener listner) {
        CldBllKUpdate.getInstance().getOnlineMapVersion(listner);
    }

    /**
     * 检查App升级
     *
     * @param curVerCode 客户端当前版本Code 非 VerName
     * @param listener   结果回调
     */
    public void checkUpgrade(int curVerCode, ICldKCheckUpgradeListener listener) {
        // The app check goes through CldBllKPub, not CldBllKUpdate. It adds the screen width and
        // height from CldPhoneManager to the version code. curVerCode is the numeric code, not the
        // version name.
        CldBllKPub.getInstance().checkUpgrade(curVerCode,
                CldPhoneManager.getScreenWidth(), CldPhoneManager.getScreenHeight(), listener);
    }

    /**
     * get地图版本信息
     */
    public CldSapKUpdateParm.CldVersionInfo getMapVerInfo() {
        return CldDalKUpdate.getInstance().getCldVersionInfo();
    }

    /**
     * 获取升级信息
     */
    public CldSapKUpdateParm.CldUpgradeInfo getUpgradeInfo() {
        return CldDalKUpdate.getInstance().getCldUpgradeInfo();
    }
}
