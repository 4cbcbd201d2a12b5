/*
 * Exposes vehicle-information operations (user Kbeans refresh, data upload, map error reports,
 * traffic event reports, favourite sharing, weather and driving-restriction lookups) as a thin
 * facade over the CldBllKPub singleton. Some calls are handed to CldOlsThreadPool so the caller
 * returns at once. The others forward straight to the business layer on the caller's thread,
 * together with the supplied listener. Results come back through the nested callback interfaces,
 * each of which carries an error code and, for the lookups, a parsed payload.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.bll.CldBllKPub;
import com.belbetra.ols.sap.bean.CldSapKPubParm;
import com.belbetra.ols.sap.parse.CldKPubParse;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.List;

/**
 * 车信互动接口
 * 
 * @ClassName: CldKPubAPI
 */
public class CldKPubAPI {

    private CldKPubAPI() {
    }

    /**
     * Lazily created shared instance; it is set on the first getInstance call and is never
     * cleared.
     */
    private static CldKPubAPI cldKPubAPI;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CldKPubAPI getInstance() {
        if (cldKPubAPI == null) {
            cldKPubAPI = new CldKPubAPI();
        }
        return cldKPubAPI;
    }

    /**
     * 手动重新请求用户Kbeans信息
     * 
     */
    public void getUserKbeans() {
        // Runs on a pool thread so the request does not block the caller; no result is reported
        // back to the caller.
        CldOlsThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                CldBllKPub.getInstance().getUserKbeans();
            }
        });
    }

    /**
     * 手动上传数据
     * 
     */
    public void uploadData() {
        CldOlsThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                CldBllKPub.getInstance().uploadData();
            }
        });
    }

    /**
     * 地图问题反馈
     * 
     * @param parm
     * @param listener
     */
    public void reportMapErr(CldSapKPubParm.CldMapErrParm parm,
            ICldResultListener listener) {
        // Unpacks the parameter bean into separate arguments, so parm must not be null; this runs
        // on the caller's thread and passes listener along unchanged.
        CldBllKPub.getInstance().reportMapErr(parm.regioncode, parm.x,
                parm.y, parm.type, parm.error, listener);
    }

    /**
     * 上报路况事件信息
     * 
     * @param infor
     * @param listener
     */
    public void reportKtmcEvent(final CldSapKPubParm.CldEventReportInfor infor,
            final ICldResultListener listener) {

        // The business call returns a CldSapReturn directly, so it is wrapped in a pool task and
        // its errCode is relayed to listener once the call finishes.
        CldOlsThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                CldSapReturn errRes = CldBllKPub.getInstance()
                        .reportKtmcEvent(infor);
                // A null listener is allowed: the report is still sent and only its result is
                // dropped.
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        });
    }

    /**
     * 分享收藏点
     * 
     * @param datatype 分享类型
     * @param tokuid 用户id
     * @param toMobile 收藏点接收方手机号码
     * @param type 操作类型
     * @param favoritesList 收藏点信息
     * @param listener 结果回调
     */
    public void shareKCItem(int datatype, long tokuid, String toMobile,
            int type, List<CldSapKPubParm.CldShareItem> favoritesList,
            final ICldResultListener listener) {
        // Passes null as the sixth argument of the business call; the caller's operation type and
        // listener are forwarded unchanged.
        CldBllKPub.getInstance().shareKCItem(datatype, tokuid, toMobile,
                type, favoritesList, null, listener);
    }
    
    /**
     * 分享收藏点，操作类型为-1
     * 
     * @param datatype 分享类型
     * @param tokuid 用户id
     * @param toMobile 收藏点接收方手机号码
     * @param favoritesList 收藏点信息
     * @param listener 结果回调
     */
    public void shareKCItem(int datatype, long tokuid, String toMobile,
            List<CldSapKPubParm.CldShareItem> favoritesList,
            final ICldResultListener listener) {
        // Behaves like the overload above, with the operation type fixed at -1.
        CldBllKPub.getInstance().shareKCItem(datatype, tokuid, toMobile,
                -1, favoritesList, null, listener);
    }

    /**
     * 获取天气预报
     * 
     * @param ids
     *            区域ID
     * @param type
     *            天数
     * @param listener
     */
    public void getWeatherForecast(String ids, int type,
            ICldWeatherForecastListener listener) {
        CldBllKPub.getInstance().getWeatherForecast(ids, type, listener);
    }

    /**
     * 获取某城市天气实况
     * 
     * @param ids
     *            :regioncode 区域ID
     * @param listener
     */
    public void observeWeather(int ids, ICldWeatherListener listener) {
        CldBllKPub.getInstance().observeWeather(ids, listener);
    }

    /**
     * 获取天气容量详情
     * 
     * @param regioncode 区域ID
     * @param listener
     */
    public void getWeatherCapacity(int regioncode,
            ICldWeatherCapacityDeatailrListener listener) {
        CldBllKPub.getInstance().getWeatherCapacity(regioncode, listener);
    }

    /**
     * 获取限行信息
     * 
     * @param districtid
     *            区县id
     * @param listener
     */
    public void getDistLimitInfo(int districtid,
            ICldLimitInfo listener) {
        CldBllKPub.getInstance().getDistLimitInfo(districtid, listener);
    }

    /**
     * 
     * @ClassName: ICldResultListener
     * @Description: 操作结果回调接口
     */
    public interface ICldResultListener {

        /**
         * @Description: 车信回调
         * @param errCode 错误码
         */
        void onGetResult(int errCode);
    }

    /** 天气实况信息回调 */
    public interface ICldWeatherListener {

        /**
         * errCode carries the outcome of the request alongside the parsed live-weather detail.
         */
        void onGetResult(int errCode, CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail weatherDetail);

    }

    /** 天气预报信息回调 */
    public interface ICldWeatherForecastListener {
        void onGetResult(int errCode, CldKPubParse.ProtWeatherForecast protWeatherForecast);
    }

    public interface ICldWeatherCapacityDeatailrListener {
        /**
         * @Description 天气容量详情回调
         * @param protWeatherCapacityDeatail
         */
        void onGetResult(int errCode,
                CldKPubParse.ProtWeatherCapacity.ProtWeatherCapacityDeatail protWeatherCapacityDeatail);
    }

    /**
     * Unlike the other callbacks, this one delivers its result through onGetLimitInfo rather than
     * onGetResult.
     */
    public interface ICldLimitInfo {
        /**
         * @Description 获取限行信息
         * @param protCldLimitInfo
         */
        void onGetLimitInfo(int errCode, CldSapKPubParm.CldLimitInfo protCldLimitInfo);
    }
}
