/*
 * Turns the navigation engine's charging-station route planning on and off, and reads back the
 * stations placed along the planned route. Mileage cached by cacheCsrpParams feeds
 * openCsRoutePlan(int), which passes through the overloads to the four-argument one. That one
 * pushes mileage, data source and supported standard to the CSRP interface, then sets route-plan
 * parameter item 17 to 1; closeCsRoutePlan zeroes the same settings and sets item 17 to 0. Saved
 * favorite charging stations become coordinate-only engine stations, and getRouteDetailContent
 * uses the passed-station list to name the station nearest a point.
 */
package com.belbetra.nv.chargestation;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPAppEnv;
import hmi.packages.HPCsrpAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.List;

/**
 * 充电站算路
 */
public class CsRoutePlan {

    // 充电站算路的缓存参数
    private long mTotalMileage = 150 * 1000; // 总里程 ,单位m
    /**
     * Defaults are 150 km full range and 10 km remaining, in metres; openCsRoutePlan(int) uses
     * them until a valid cacheCsrpParams call replaces them.
     */
    private long mRemainMileage = 10 * 1000;      // 剩余里程 ,单位m

    /**
     * 缓存充电站参数
     * @param totalMileage      总里程; 单位：米
     * @param remainMileage     剩余里程； 单位：米
     */
    public void cacheCsrpParams(long totalMileage,long remainMileage) {
        // 参数值校验
        CsUtils.log("[CsRoutePlan#cacheCsrpParams] (totalMileage:"+totalMileage+",remainMileage:"+remainMileage+") ");
        // Zero remaining mileage is accepted, but zero or negative full mileage and negative
        // remaining are not. On rejection both cached values stay as they were, e.g.
        // cacheCsrpParams(0, 5000) leaves 150000 and 10000 in place.
        if (totalMileage<=0 || remainMileage<0){
            CsUtils.logw("[CsRoutePlan#cacheCsrpParams] (totalMileage:"+totalMileage+",remainMileage:"+remainMileage+")" +
                    " params invalid(mTotalMileage > 0 && mRemainMileage >= 0)");
            return;
        }
        mTotalMileage = totalMileage;
        mRemainMileage = remainMileage;
    }

    /**
     * 设置用户个性化的充电站收藏点信息
     */
    public void setCustomChargingStation(){
        CsUtils.log("[CsRoutePlan#setCustomChargingStation] default get current all custom charge station data");
        HPCsrpAPI.HPChargingStation[] chargingStation = getCustomChargingStation();
        // With no saved favorites the engine is not called, so nothing is sent to it.
        if (chargingStation==null || chargingStation.length<=0){
            return;
        }
        setCustomChargingStation(chargingStation, chargingStation.length);
    }

    /**
     * 设置用户个性化的充电站收藏点信息
     */
    public void setCustomChargingStation(HPCsrpAPI.HPChargingStation[] in_CustomChargingStation, int in_NumOfCustomChargingStation) {
        CsUtils.log("[CsRoutePlan#setCustomChargingStation] (in_NumOfCustomChargingStation:"+in_NumOfCustomChargingStation+")");
        HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPCsrpAPI csrpAPI = mSysEnv.getCsrpAPI();
        csrpAPI.setCustomChargingStation(in_CustomChargingStation, in_NumOfCustomChargingStation);
    }

    /**
     * 获取当前收藏的充电站信息
     *
     * @return 充电站信息，没有时为null
     */
    public HPCsrpAPI.HPChargingStation[] getCustomChargingStation() {
        CsUtils.log("[CsRoutePlan#getCustomChargingStation]");
        List<Spec.PoiSpec> all = CldAddrFavorites.getAllCs();
        HPCsrpAPI.HPChargingStation[] stations = null;
        // A null or empty favorites list yields null rather than an empty array, which is why the
        // no-argument setCustomChargingStation checks for both.
        if (all!=null && all.size()>0){
            int num = all.size();
            stations = new HPCsrpAPI.HPChargingStation[num];
            // Only the X and Y of each favorite's point are copied; other station fields keep
            // their defaults, and the array order follows the favorites list.
            for (int i = 0; i < num; i++) {// 只传递坐标
                HPCsrpAPI.HPChargingStation HPChargingStation = new HPCsrpAPI.HPChargingStation();
                Spec.PoiSpec poiSpec = all.get(i);
                Common.GeoPoint xy = poiSpec.getXy();
                HPChargingStation.X = xy.getX();
                HPChargingStation.Y = xy.getY();
                stations[i] = HPChargingStation;
            }
        } else {
            CsUtils.log("[CsRoutePlan#getCustomChargingStation] return null");
        }
        return stations;
    }

    /**
     * 打开算路参数
     */
    public void openCsRoutePlan(int dataSource){
        CsUtils.log("[CsRoutePlan#openCsRoutePlan] (dataSource:"+dataSource+")");
        if (mTotalMileage<=0 || mRemainMileage<0){
            CsUtils.logw("[CsRoutePlan#openCsRoutePlan] field value invalid(mTotalMileage > 0 && mRemainMileage >= 0)," +
                    "but current the mTotalMileage is "+mTotalMileage+",mRemainMileage is "+mRemainMileage);
            return;
        }
        openCsRoutePlan(mTotalMileage, mRemainMileage, dataSource);
    }

    /**
     * 打开充电站规划算路
     * @param totalMileage      总里程; 单位：米
     * @param remainMileage     剩余里程； 单位：米
     */
    public void openCsRoutePlan(long totalMileage, long remainMileage, int dataSource){
        CsUtils.log("[CsRoutePlan#openCsRoutePlan] (totalMileage:"+totalMileage+",remainMileage:"+remainMileage+",dataSource:"+dataSource+")");
        // The supported standard is read from the charge-station configuration at call time;
        // mileage is not validated on this path.
        openCsRoutePlan(totalMileage, remainMileage, dataSource, CldConfig.getIns().getChargeStationConfig().getCsrpStandard());
    }

    /**
     * 打开充电站规划算路
     * @param totalMileage      总里程; 单位：米
     * @param remainMileage     剩余里程； 单位：米
     */
    public void openCsRoutePlan(long totalMileage, long remainMileage, int dataSource,int supportStandard){
        CsUtils.log("[CsRoutePlan#openCsRoutePlan] (totalMileage:"+totalMileage+",remainMileage:"+remainMileage+
                ",dataSource:"+dataSource+",supportStandard:"+supportStandard+")");
        HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPCsrpAPI csrpAPI = mSysEnv.getCsrpAPI();
        //充电站规划设置参数
        HPCsrpAPI.HPCsrpParamsSetting csrpParamsSetting = new HPCsrpAPI.HPCsrpParamsSetting();
        csrpParamsSetting.ulFullMileage = totalMileage;
        csrpParamsSetting.ulRemainMileage = remainMileage;
        csrpParamsSetting.ulUseDataSource = dataSource;
        csrpParamsSetting.ulSupportStandard = supportStandard;
        // Settings reach the CSRP interface before item 17 is switched on, so planning is enabled
        // only after its mileage, data source and standard are in place.
        csrpAPI.setParams(csrpParamsSetting);

        HPRoutePlanAPI routePlanAPI = mSysEnv.getRoutePlanAPI();
        // 设置充电站规划算路
        HPDefine.HPLongResult data = new HPDefine.HPLongResult();
        data.setData(1);
        routePlanAPI.setParams(17,data);//参数项值：0-> 关闭充电站规划, 1-> 打开充电站规划
    }

    /**
     * 关闭充电站规划算路
     */
    public void closeCsRoutePlan(){
        CsUtils.log("[CsRoutePlan#closeCsRoutePlan]");
        HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPCsrpAPI csrpAPI = mSysEnv.getCsrpAPI();
        //充电站规划设置参数
        HPCsrpAPI.HPCsrpParamsSetting csrpParamsSetting = new HPCsrpAPI.HPCsrpParamsSetting();
        // Closing clears all four settings to zero instead of leaving the last values, then
        // switches item 17 off.
        csrpParamsSetting.ulFullMileage = 0;
        csrpParamsSetting.ulRemainMileage = 0;
        csrpParamsSetting.ulUseDataSource = 0;
        csrpParamsSetting.ulSupportStandard = 0;
        csrpAPI.setParams(csrpParamsSetting);

        HPRoutePlanAPI routePlanAPI = mSysEnv.getRoutePlanAPI();
        // 设置充电站规划算路
        HPDefine.HPLongResult data = new HPDefine.HPLongResult();
        data.setData(0);
        routePlanAPI.setParams(17,data);//参数项值：0-> 关闭充电站规划, 1-> 打开充电站规划
    }

    /**
     * 获取路径途经的充电站信息。
     *
     * @return 途经充电站信息，失败或没有时为null
     */
    public HPCsrpAPI.HPCsrpItem[] getPassedCSInfo() {
        final int MAX_COUNT = 20;
        CsUtils.log("[CsRoutePlan#getPassedCSInfo] begin,MAX_COUNT is "+MAX_COUNT);
        HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPCsrpAPI csrpAPI = mSysEnv.getCsrpAPI();
        // The engine fills a caller-supplied array, so 20 empty items are allocated up front and
        // the capacity goes in through result, whose value is then read back as the number filled.
        HPCsrpAPI.HPCsrpItem[] csrpItems = new HPCsrpAPI.HPCsrpItem[MAX_COUNT];
        for (int i = 0; i < MAX_COUNT; i++) {
            csrpItems[i] = new HPCsrpAPI.HPCsrpItem();
        }
        HPDefine.HPLongResult result = new HPDefine.HPLongResult();
        result.setData(MAX_COUNT);
        int ret = csrpAPI.getPassedCSInfo(csrpItems, result);
        CsUtils.log("[CsRoutePlan#getPassedCSInfo] ret is 0");
        HPCsrpAPI.HPCsrpItem[] passedItems = null;
        // Any non-zero return code gives null without reading the count.
        if (ret==0){// 成功标识为0
            CsUtils.log("[CsRoutePlan#getPassedCSInfo] success");
        }else {
            return passedItems;
        }
        // A count of zero also gives null; otherwise the first count items are copied by reference
        // into an array of exactly that length, e.g. 3 filled items give a 3-element array sharing
        // the same objects.
        if (result!=null && result.getData()>0){
            int count = result.getData();
            passedItems = new HPCsrpAPI.HPCsrpItem[count];
            for (int i = 0; i < count; i++) {
                passedItems[i] = new HPCsrpAPI.HPCsrpItem();
                passedItems[i] = csrpItems[i];
            }
        }
        return passedItems;
    }

    /**
     * 获取路线详情锚点内容
     *
     * @param hpwPoint
     *            参考点
     * @return 离参考点最近的途经充电站名称，没有时为"充电站"
     */
    public String getRouteDetailContent(HPDefine.HPWPoint hpwPoint) {
        // A missing point, or one with a zero or negative coordinate, returns the generic label
        // "充电站" (charging station) without querying the engine.
        if (hpwPoint == null || hpwPoint.x <= 0 || hpwPoint.y <= 0) {
            return "充电站";
        }
        HPCsrpAPI.HPCsrpItem[] items = getPassedCSInfo();
        if (items == null || items.length <= 0) {
            return "充电站";
        }
        int ex = (int) hpwPoint.x;
        int ey = (int) hpwPoint.y;
        // -1 marks that no candidate has been measured yet, so the first valid station always
        // becomes the initial nearest.
        int minDis = -1;
        HPCsrpAPI.HPCsrpItem nearest = null;
        for (HPCsrpAPI.HPCsrpItem item : items) {
            // Entries with a missing item or a zero or negative coordinate are skipped entirely.
            if (item != null && item.Item != null && item.Item.X > 0
                    && item.Item.Y > 0) {
                int sx = item.Item.X;
                int sy = item.Item.Y;
                // Distance in metres from the math API, truncated to int.
                int dis = (int) HPAppEnv.getSysEnv().getMathAPI()
                        .getLengthByMeter(ex, ey, sx, sy);
                if (minDis == -1) {
                    minDis = dis;
                    nearest = item;
                } else if (dis < minDis) {
                    minDis = dis;
                    nearest = item;
                }
            }
        }
        // If every entry was skipped, nearest stays null and the generic label is returned.
        if (nearest != null && nearest.Item != null) {
            return nearest.Item.Name;
        } else {
            return "充电站";
        }
    }
}
