/*
 * Public entry to CldBllKPub for user data, map error and event reports, sharing, weather and
 * traffic-limit queries. The lazily created singleton keeps no state of its own. Calls take two
 * paths. getUserKbeans, uploadData and reportKtmcEvent are wrapped in a Runnable and handed to
 * CldOlsThreadPool, so they return before the work runs. Every other method calls CldBllKPub
 * directly on the caller's thread and leaves any threading and any listener call to it. Results
 * reach the caller through the listener interfaces declared here, each given an int error code.
 */
package com.belbetra.ols.api;

import com.belbetra.ols.bll.CldBllKPub;
import com.belbetra.ols.sap.bean.CldSapKPubParm;
import com.belbetra.ols.sap.parse.CldKPubParse;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.List;

public class CldKPubAPI {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static CldKPubAPI cldKPubAPI;

    /**
     * 限行信息返回监听器
     */
    public interface ICldLimitInfo {
        void onGetLimitInfo(int errCode, CldSapKPubParm.CldLimitInfo limitInfo);
    }

    public interface ICldResultListener {
        void onGetResult(int errCode);
    }

    public interface ICldWeatherListener {
        void onGetResult(int errCode, CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail response);
    }

    public interface ICldWeatherCapacityDeatailrListener {
        void onGetResult(int errCode, CldKPubParse.ProtWeatherCapacity.ProtWeatherCapacityDeatail response);
    }

    public interface ICldWeatherForecastListener {
        void onGetResult(int errCode, CldKPubParse.ProtWeatherForecast response);
    }


    public static CldKPubAPI getInstance() {
        if (cldKPubAPI == null) {
            cldKPubAPI = new CldKPubAPI();
        }
        return cldKPubAPI;
    }

    private CldKPubAPI() {
    }

    public void getUserKbeans() {
        // Queued rather than run here. No listener is taken, so the caller learns nothing of the
        // outcome.
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                CldBllKPub.getInstance().getUserKbeans();
            }
        });
    }

    /**
     * 上传用户数据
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
     * 上报地图纠错信息
     */
    public void reportMapErr(CldSapKPubParm.CldMapErrParm mapErrParm, ICldResultListener stResponse) {
        // mapErrParm must not be null: its regioncode, x, y, type and error fields are read here
        // and passed as separate arguments.
        CldBllKPub.getInstance().reportMapErr(mapErrParm.regioncode, mapErrParm.x, mapErrParm.y,
                mapErrParm.type, mapErrParm.error, stResponse);
    }

    /**
     * 上报事件
     *
     * @param req      内容
     * @param listener 监听器
     */
    public void reportKtmcEvent(final CldSapKPubParm.CldEventReportInfor req, final ICldResultListener listener) {
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the listener is called from there, not from the
                // caller's thread.
                CldSapReturn errRes = CldBllKPub.getInstance().reportKtmcEvent(req);
                // A null listener is allowed. The report is still sent, and its CldSapReturn is
                // dropped.
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        });
    }

    /**
     * 分享Kcitems
     *
     * @param tokuid  用户id
     * @param mobiles 手机号
     * @param items   发送的内容
     * @param listener 监听器
     */
    public void shareKCItem(int cateid, long tokuid, String mobiles, int type, List<CldSapKPubParm.CldShareItem> items,
                            ICldResultListener listener) {
        CldBllKPub.getInstance().shareKCItem(cateid, tokuid, mobiles, type, items, listener);
    }

    /**
     * 分享Kcitems,默认type = -1
     *
     * @param tokuid  用户id
     * @param mobiles 手机号
     * @param items   发送内容
     * @param listener 监听器
     */
    public void shareKCItem(int cateid, long tokuid, String mobiles, List<CldSapKPubParm.CldShareItem> items,
                            ICldResultListener listener) {
        // Same as the six-argument overload with type fixed at -1.
        CldBllKPub.getInstance().shareKCItem(cateid, tokuid, mobiles, -1, items, listener);
    }

    /**
     * 获取天气预报
     *
     * @param days 天数
     */
    public void getWeatherForecast(String regioncodes, int days, ICldWeatherForecastListener listener) {
        // regioncodes is a single string passed through as is, and days is not checked here.
        CldBllKPub.getInstance().getWeatherForecast(regioncodes, days, listener);
    }

    /**
     * 获取天气信息
     */
    public void observeWeather(int regioncode, ICldWeatherListener listner) {
        CldBllKPub.getInstance().observeWeather(regioncode, listner);
    }

    /**
     * 获取天气单位信息属性
     */
    public void getWeatherCapacity(int regioncode, ICldWeatherCapacityDeatailrListener listener) {
        CldBllKPub.getInstance().getWeatherCapacity(regioncode, listener);
    }

    /**
     * 获取限行信息
     *
     * @param districtid 区域id
     */
    public void getDistLimitInfo(int districtid, ICldLimitInfo listener) {
        CldBllKPub.getInstance().getDistLimitInfo(districtid, listener);
    }

}
