/*
 * Wraps the real-time traffic server calls behind a singleton that is created on first use. Each
 * public method checks network state and its arguments, builds a request through CldSapKRti, sends
 * it with CldHttpClient, and turns the result into a CldErrCode plus a payload for a listener.
 * When a check fails before the request is sent, the listener is called synchronously, before the
 * method returns. JSON responses are run through CldSapParser and CldOlsErrManager.handleErr
 * before their errorCode is read, while binary responses are converted by CldSapKRtiParse. Some
 * methods chain others: getValidRtiByCityID calls getSupportDistList, then getCitySpicImg, which
 * calls getSpicAreaListByCity, then getSpicAreaImg.
 */
package com.belbetra.ols.module.rti;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.module.rti.bean.CldCellUidBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.module.rti.parse.ProtGetDistList;
import com.belbetra.ols.module.rti.parse.ProtGetRtiByName;
import com.belbetra.ols.module.rti.parse.ProtGetRtiPicAndDesc;
import com.belbetra.ols.module.rti.parse.ProtGetSpicAreaInfo;
import com.belbetra.ols.module.rti.parse.ProtGetSpicAreaList;
import com.belbetra.ols.module.rti.parse.ProtGetTmcInfo;
import com.belbetra.ols.tools.CldErrCode;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsErrManager;
import com.belbetra.ols.tools.CldSapParser;

import java.util.List;

/**
 * Holds no per-call state of its own; every method creates fresh result objects, so concurrent
 * requests do not share error codes.
 */
public class CldBllKRti {
    /**
     * Log tag used for the debug lines that print parser results, each suffixed with the calling
     * method name.
     */
    private static final String TAG = "ols_rti";

    /**
     * Holder idiom: the JVM initializes InnerInstance only when getInstance first reads it, so the
     * single instance is created once, without explicit locking.
     */
    private static class InnerInstance {
        public static CldBllKRti instance = new CldBllKRti();
    }

    /**
     * Returns the same instance on every call; the first call triggers the holder's class
     * initialization.
     */
    public static CldBllKRti getInstance() {
        return InnerInstance.instance;
    }

    /**
     * Private so the holder is the only place an instance is created.
     */
    private CldBllKRti() {

    }

    /**
     * 根据关键字获取道路交通拥堵信息
     * 
     * @param keyword
     *            道路关键字，为空时回调参数不合法
     * @param city
     *            搜索城市的城市名称
     * @param listener
     *            结果回调
     */
    public void searchRoadTmcByKeyword(final String keyword, String city,
            final CldKRtiAPI.ICldTmcInfoListener listener) {

        // errRes collects error details written by the parser and exception helpers, and code is
        // what the listener receives. Both are final so the anonymous callback below can write to
        // them after this method has returned.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // The network check runs before anything else, so no request is built when offline; the
        // listener then gets ERR_NET, -1 for both coordinates and null data.
        if (!CldPhoneNet.isNetConnected()) { // 没有网络
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        // 参数判断
        if (TextUtils.isEmpty(keyword)) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one yields code 10100
            // without a request. The city is not checked and is passed on as given.
            code.errCode = 10100;
            code.errMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
            if (listener != null)
                listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        // The returned CldKReturn carries the URL, and the same object is later handed to
        // handleErr so that it can report against this request.
        final CldKReturn request = CldSapKRti.searchRoadTmcByKeyword(keyword,
                city);
        // GET request whose body is deserialized into ProtGetTmcInfo before onResponse runs.
        CldHttpClient.get(request.url, ProtGetTmcInfo.class,
                new CldResponse.ICldResponse<ProtGetTmcInfo>() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // handlerException maps the transport error into errRes. Its code and
                        // message are copied into code so the listener sees the same values.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        // 错误回调
                        if (listener != null)
                            listener.onGetTmcInfo(code, -1, -1, null);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }

                    @Override
                    public void onResponse(ProtGetTmcInfo tmcInfo) {
                        // parseObject, the two log lines and handleErr all run before the outcome
                        // is decided. The values the listener receives come from tmcInfo itself,
                        // not from errRes.
                        CldSapParser.parseObject(tmcInfo, ProtGetTmcInfo.class,
                                errRes);
                        CldLog.d(TAG, errRes.errCode
                                + "_searchRoadTmcByKeyword");
                        CldLog.d(TAG, errRes.errMsg + "_searchRoadTmcByKeyword");
                        CldOlsErrManager.handleErr(request, errRes);
                        // There are three outcomes: a parsed body with errorCode 0 delivers
                        // coordinates and data, a parsed body with another errorCode forwards the
                        // server's code and message, and a null body reports ERR_PARSE.
                        if (tmcInfo != null) { // 协议包解析成功
                            if (tmcInfo.errorCode == 0) { // 业务数据请求成功
                                code.errCode = 0;
                                code.errMsg = "success!";
                                // Only this branch passes real x, y and tmc_data; every other
                                // branch passes -1, -1 and null, so a caller can test errCode
                                // alone.
                                if (listener != null)
                                    listener.onGetTmcInfo(code, tmcInfo.x,
                                            tmcInfo.y, tmcInfo.tmc_data);
                            } else { // 业务数据请求失败
                                // The server's errorCode and errorMessage are forwarded unchanged;
                                // no local mapping is applied here.
                                code.errCode = tmcInfo.errorCode;
                                code.errMsg = tmcInfo.errorMessage;
                                if (listener != null)
                                    listener.onGetTmcInfo(code, -1, -1, null);
                            }
                        } else {
                            // A null deserialized body is reported as ERR_PARSE with a fixed
                            // message rather than as a transport error.
                            code.errCode = CldErrUtil.ERR_PARSE;
                            code.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            // 错误回调
                            if (listener != null)
                                listener.onGetTmcInfo(code, -1, -1, null);
                        }
                    }
                });
    }

    /**
     * 获取道路实况图（二进制）
     * 
     * @param lstOfData
     *            道路单元列表，为空时回调参数不合法
     * @param drawType
     *            图片尺寸类型，不能小于-1
     * @param tag
     *            回调时原样返回的标记
     * @param listener
     *            结果回调
     */
    public void getRoadTmcImg(List<CldCellUidBean> lstOfData, int drawType,
            final String tag, final CldKRtiAPI.ICldTmcImgListener listener) {
        // Same pattern as the keyword searches, but the listener also receives the caller's tag
        // unchanged on every path, so it can match replies to requests.
        final CldErrCode code = new CldErrCode();
        final CldKReturn errRes = new CldKReturn();
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetTmcImg(code, null, tag);
            return;
        }
        // A null or empty list is rejected, and so is any drawType below -1: -1 itself passes, -2
        // fails. Both cases report 10100 with null image data.
        if (lstOfData == null || lstOfData.size() <= 0 || drawType < -1) {
            code.errCode = 10100;
            code.errMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
            if (listener != null)
                listener.onGetTmcImg(code, null, tag);
            return;
        }
        // The road units and drawType are placed in the request body (jsonPost), not in the URL.
        final CldKReturn request = CldSapKRti.getRoadTmcImg(lstOfData,
                drawType);
        // POST of the JSON body as bytes, with the binary response delivered raw as byte[] to
        // onResponse.
        CldHttpClient.post(request.url, request.jsonPost.getBytes(), false,
                false, true, new CldResponse.ICldResponse<byte[]>() {
                    @Override
                    public void onResponse(byte[] ret) {
                        // covertTmcPic decodes the raw reply and writes its status into
                        // errRes.errCode. The returned picData is passed on as is, whether or not
                        // it is null.
                        byte[] picData = CldSapKRtiParse.covertTmcPic(ret,
                                errRes);
                        code.errCode = errRes.errCode;
                        // The message is always blank on this path, even if the converter set one,
                        // so callers must judge success by errCode alone.
                        code.errMsg = "";
                        // Unlike the JSON paths, no separate success branch exists: the listener
                        // receives whatever code and picData the converter produced.
                        if (listener != null)
                            listener.onGetTmcImg(code, picData, tag);
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport failures are mapped the same way as in the other methods, and
                        // the tag is still echoed back.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        // 错误回调
                        if (listener != null)
                            listener.onGetTmcImg(code, null, tag);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }
                });

    }

    /**
     * 根据关键字获取区域交通拥堵信息
     * 
     * @param keyword
     *            区域名称，为空时回调参数不合法
     * @param city
     *            区域所在城市的城市名称
     * @param listener
     *            结果回调
     */
    public void searchPoiTmcByKeyword(final String keyword, String city,
            final CldKRtiAPI.ICldTmcInfoListener listener) {

        // Mirrors searchRoadTmcByKeyword step for step; only the request builder differs, so the
        // listener contract (-1, -1, null on any failure) is identical.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // The offline case is reported before argument validation, so an empty keyword while
        // offline yields ERR_NET, not 10100.
        if (!CldPhoneNet.isNetConnected()) { // 没有网络
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        // 参数判断
        if (TextUtils.isEmpty(keyword)) {
            // Empty or null area name yields 10100 with no request sent; city is not validated.
            code.errCode = 10100;
            code.errMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
            if (listener != null)
                listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        // The area name and city are passed to the POI-specific request builder.
        final CldKReturn request = CldSapKRti.searchPoiTmcByKeyword(keyword,
                city);
        CldHttpClient.get(request.url, ProtGetTmcInfo.class,
                new CldResponse.ICldResponse<ProtGetTmcInfo>() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport failure: the code and message from handlerException are
                        // forwarded, with -1 coordinates.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        if (listener != null)
                            listener.onGetTmcInfo(code, -1, -1, null);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }

                    @Override
                    public void onResponse(ProtGetTmcInfo tmcInfo) {
                        // Parser status is logged and reported through handleErr, but the
                        // listener's code again comes from the response object.
                        CldSapParser.parseObject(tmcInfo, ProtGetTmcInfo.class,
                                errRes);
                        CldLog.d(TAG, errRes.errCode + "_searchPoiTmcByKeyword");
                        CldLog.d(TAG, errRes.errMsg + "_searchPoiTmcByKeyword");
                        CldOlsErrManager.handleErr(request, errRes);
                        // Same three-way split as the road search: success, server-reported
                        // failure, or unparsable body.
                        if (tmcInfo != null) { // 协议包解析成功
                            if (tmcInfo.errorCode == 0) { // 业务数据请求成功
                                code.errCode = 0;
                                code.errMsg = "success!";
                                // On success the area centre coordinates x and y accompany
                                // tmc_data.
                                if (listener != null)
                                    listener.onGetTmcInfo(code, tmcInfo.x,
                                            tmcInfo.y, tmcInfo.tmc_data);
                            } else { // 业务数据请求失败
                                // A non-zero server errorCode is forwarded with the server's own
                                // message.
                                code.errCode = tmcInfo.errorCode;
                                code.errMsg = tmcInfo.errorMessage;
                                if (listener != null)
                                    listener.onGetTmcInfo(code, -1, -1, null);
                            }
                        } else {
                            // A null body maps to ERR_PARSE with the same fixed message used
                            // across this class.
                            code.errCode = CldErrUtil.ERR_PARSE;
                            code.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            // 错误回调
                            if (listener != null)
                                listener.onGetTmcInfo(code, -1, -1, null);
                        }
                    }
                });
    }

    /**
     * 获取区域实况图（二进制）
     * 
     * @param x
     *            区域X坐标，必须大于0
     * @param y
     *            区域Y坐标，必须大于0
     * @param drawType
     *            图片尺寸类型，不能小于-1
     * @param tag
     *            回调时原样返回的标记
     * @param listener
     *            结果回调
     */
    public void getPoiTmcImg(int x, int y, int drawType, final String tag,
            final CldKRtiAPI.ICldTmcImgListener listener) {
        // The listener receives the tag back on every path, including the early returns.
        final CldErrCode code = new CldErrCode();
        final CldKReturn errRes = new CldKReturn();
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetTmcImg(code, null, tag);
            return;
        }
        // Both coordinates must be strictly positive and drawType at least -1. For example (0, 5,
        // 0) is rejected for x, while (3, 5, -1) is accepted.
        if (x <= 0 || y <= 0 || drawType < -1) {
            code.errCode = 10100;
            code.errMsg = "\u53c2\u6570\u4e0d\u5408\u6cd5";
            if (listener != null)
                listener.onGetTmcImg(code, null, tag);
            return;
        }
        // The coordinates and drawType go to the builder, which produces a URL-only request (no
        // body, unlike getRoadTmcImg).
        final CldKReturn request = CldSapKRti.getPoiTmcImg(x, y, drawType);

        // GET returning raw bytes; the false flag is passed through to CldHttpClient as in other
        // binary calls.
        CldHttpClient.get(request.url, false,
                new CldResponse.ICldResponse<byte[]>() {
                    @Override
                    public void onResponse(byte[] ret) {
                        // The same converter as the road image is used, so both image calls share
                        // the decoding and status rules.
                        byte[] picData = CldSapKRtiParse.covertTmcPic(ret,
                                errRes);
                        code.errCode = errRes.errCode;
                        // As in getRoadTmcImg, the message is blanked and only errCode tells
                        // success from failure.
                        code.errMsg = "";
                        if (listener != null)
                            listener.onGetTmcImg(code, picData, tag);
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport errors take the mapped code and message and deliver null image
                        // data with the tag.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        // 错误回调
                        if (listener != null)
                            listener.onGetTmcImg(code, null, tag);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }
                });

    }

    /**
     * 获取支持实况地图的城市列表
     * 
     * @param spicType
     *            实况类型
     * @param listener
     *            结果回调，出错时列表为null
     */
    public void getSupportDistList(int spicType,
            final CldKRtiAPI.ICldGetSpicDistListListener listener) {

        // spicType is not validated; any integer is forwarded to the request builder.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // The offline case delivers ERR_NET with a null list.
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetDistList(code, null);
            return;
        }
        // getValidRtiByCityID calls this method with spicType 2 and depends on its rule that
        // success always means a non-empty list.
        final CldKReturn request = CldSapKRti.getSupportDistList(spicType);

        // JSON GET into ProtGetDistList, with an extra true flag compared with the keyword
        // searches.
        CldHttpClient.get(request.url, ProtGetDistList.class, true,
                new CldResponse.ICldResponse<ProtGetDistList>() {
                    @Override
                    public void onResponse(ProtGetDistList responses) {
                        // The parser result is only logged and reported; the branching below reads
                        // responses directly.
                        CldSapParser.parseObject(responses,
                                ProtGetDistList.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_getSupportDistList");
                        CldLog.d(TAG, errRes.errMsg + "_getSupportDistList");
                        CldOlsErrManager.handleErr(request, errRes);
                        // There are four outcomes: success with data, success with an empty or
                        // null list, a server-reported error, or a null body.
                        if (responses != null) { // 协议包解析成功
                            if (responses.errorCode == 0) { // 业务数据请求成功
                                // An errorCode of 0 alone is not enough: an empty or null data
                                // list is turned into ERR_NODATA, so the listener never sees code
                                // 0 with an empty list.
                                if (responses.data != null
                                        && responses.data.size() > 0) {
                                    code.errCode = 0;
                                    code.errMsg = "success!";
                                    if (listener != null) {
                                        // protParse converts the raw protocol entries into the
                                        // CldSpicDistBean list handed to the listener.
                                        listener.onGetDistList(code,
                                                responses.protParse());
                                    }
                                } else {
                                    // ERR_NODATA comes with a fixed message, and the list is null.
                                    code.errCode = CldErrUtil.ERR_NODATA;
                                    code.errMsg = "\u6570\u636e\u5f02\u5e38!";
                                    // 错误回调
                                    if (listener != null) {
                                        listener.onGetDistList(code, null);
                                    }
                                }
                            } else {
                                // Server failures pass the server's code and message through
                                // unchanged.
                                code.errCode = responses.errorCode;
                                code.errMsg = responses.errorMessage;
                                // 错误回调
                                if (listener != null)
                                    listener.onGetDistList(code, null);
                            }
                        } else {
                            // A null body maps to ERR_PARSE.
                            code.errCode = CldErrUtil.ERR_PARSE;
                            code.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            // 错误回调
                            if (listener != null)
                                listener.onGetDistList(code, null);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport errors reach the listener with the mapped code and a null
                        // list.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        // 错误回调
                        if (listener != null)
                            listener.onGetDistList(code, null);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }
                });
    }

    /**
     * 获取支持实况地图的区域列表
     * 
     * @param cityId
     *            城市ID
     * @param mapTypeMask
     *            地图类型的掩码
     * @param listener
     *            结果回调，出错时列表为null
     */
    public void getSpicAreaListByCity(int cityId, int mapTypeMask,
            final CldKRtiAPI.ICldGetSpicAreaListListener listener) {

        // Structured like getSupportDistList, but the listener receives CldSpicAreaBean entries
        // for one city.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // Offline: ERR_NET and a null list, with no request built.
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetSpicAreaList(code, null);
            return;
        }
        // cityId and mapTypeMask are forwarded unchecked; getCitySpicImg calls this with mask 1.
        final CldKReturn request = CldSapKRti.getSpicAreaListByCity(cityId,
                mapTypeMask);

        // JSON GET into ProtGetSpicAreaList with the true flag, as in getSupportDistList.
        CldHttpClient.get(request.url, ProtGetSpicAreaList.class, true,
                new CldResponse.ICldResponse<ProtGetSpicAreaList>() {
                    @Override
                    public void onResponse(ProtGetSpicAreaList responses) {
                        // Parser status is logged and passed to handleErr before the response
                        // fields are checked.
                        CldSapParser.parseObject(responses,
                                ProtGetSpicAreaList.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_getSpicAreaListByCity");
                        CldLog.d(TAG, errRes.errMsg + "_getSpicAreaListByCity");
                        CldOlsErrManager.handleErr(request, errRes);
                        // Same four-way split as getSupportDistList: data, empty data, server
                        // error, or null body.
                        if (responses != null) { // 协议包解析成功
                            if (responses.errorCode == 0) { // 业务数据请求成功
                                // An empty area list is reported as ERR_NODATA even though the
                                // server returned errorCode 0.
                                if (responses.data != null
                                        && responses.data.size() > 0) {
                                    code.errCode = 0;
                                    code.errMsg = "success!";
                                    if (listener != null) {
                                        // protParse receives cityId as well as the raw data when
                                        // building the area beans.
                                        listener.onGetSpicAreaList(code,
                                                responses.protParse(cityId));
                                    }
                                } else {
                                    // Empty-data failure with a fixed message and a null list.
                                    code.errCode = CldErrUtil.ERR_NODATA;
                                    code.errMsg = "\u6570\u636e\u5f02\u5e38!";
                                    // 错误回调
                                    if (listener != null) {
                                        listener.onGetSpicAreaList(code, null);
                                    }
                                }
                            } else {
                                // The server's code and message are forwarded as is.
                                code.errCode = responses.errorCode;
                                code.errMsg = responses.errorMessage;
                                // 错误回调
                                if (listener != null)
                                    listener.onGetSpicAreaList(code, null);
                            }
                        } else {
                            // A null body maps to ERR_PARSE.
                            code.errCode = CldErrUtil.ERR_PARSE;
                            code.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            // 错误回调
                            if (listener != null)
                                listener.onGetSpicAreaList(code, null);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport errors deliver the mapped code and a null list.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        // 错误回调
                        if (listener != null)
                            listener.onGetSpicAreaList(code, null);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }
                });
    }

    /**
     * 获取区域实况图
     * 
     * @param areaId
     *            区域ID，通过 getSpicAreaListByCity 获取
     * @param cityId
     *            城市ID
     * @param mapTypeMask
     *            图片模式
     * @param listener
     *            结果回调
     */
    public void getSpicAreaImg(int areaId, int cityId, int mapTypeMask,
            final CldKRtiAPI.ICldGetSpicAreaImgListener listener) {

        // No argument validation is done; areaId, cityId and mapTypeMask go straight to the
        // request builder.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // Offline: ERR_NET with a null picture bean.
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetSpicAreaImg(code, null);
            return;
        }
        // The builder encodes all three identifiers into the URL for a binary GET.
        final CldKReturn request = CldSapKRti.getSpicAreaImg(areaId, cityId,
                mapTypeMask);

        // getBytes delivers the raw reply without JSON parsing; the converter below is the only
        // decoding step.
        CldHttpClient.getBytes(request.url,
                new CldResponse.ICldResponse<byte[]>() {
                    @Override
                    public void onResponse(byte[] ret) {
                        // errRes.url is set from the request before conversion. The two
                        // traffic-image methods above leave it unset.
                        errRes.url = request.url;
                        // covertSpicAreaPic builds the picture bean from the bytes and records its
                        // status in errRes.
                        CldSpicAreaPicBean res = CldSapKRtiParse
                                .covertSpicAreaPic(ret, errRes);
                        code.errCode = errRes.errCode;
                        // Here the converter's message is kept, unlike the traffic-image paths,
                        // which blank it.
                        code.errMsg = errRes.errMsg;
                        // The bean is delivered whatever errCode the converter set, so callers
                        // should check errCode before using it.
                        if (listener != null) {
                            listener.onGetSpicAreaImg(code, res);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport errors deliver the mapped code with a null bean.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        // 错误回调
                        if (listener != null)
                            listener.onGetSpicAreaImg(code, null);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }
                });

    }

    /**
     * 获取实况图信息
     * 
     * @param areaId
     *            区域ID，通过 getSpicAreaListByCity 获取
     * @param cityId
     *            城市ID
     * @param listener
     *            结果回调，出错时数据为null
     */
    public void getSpicAreaInfo(int areaId, int cityId,
            final CldKRtiAPI.ICldGetSpicAreaInfoListener listener) {

        // areaId and cityId are not validated before the request is built.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // Offline: ERR_NET and null data.
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetSpicAreaInfo(code, null);
            return;
        }
        // The request URL is built from both identifiers.
        final CldKReturn request = CldSapKRti.getSpicAreaInfo(areaId, cityId);

        // JSON GET into ProtGetSpicAreaInfo, passing false where the list calls pass true.
        CldHttpClient.get(request.url, ProtGetSpicAreaInfo.class, false,
                new CldResponse.ICldResponse<ProtGetSpicAreaInfo>() {
                    @Override
                    public void onResponse(ProtGetSpicAreaInfo responses) {
                        // Parser status is logged and handed to handleErr; the listener's code
                        // comes from the response object.
                        CldSapParser.parseObject(responses,
                                ProtGetSpicAreaInfo.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_getSpicAreaInfo");
                        CldLog.d(TAG, errRes.errMsg + "_getSpicAreaInfo");
                        CldOlsErrManager.handleErr(request, errRes);
                        // Same four-way split as the list calls, with one extra code remapping on
                        // the server-error branch.
                        if (responses != null) { // 协议包解析成功
                            if (responses.errorCode == 0) { // 业务数据请求成功
                                // Success requires errorCode 0 and a non-empty data list;
                                // otherwise ERR_NODATA is reported.
                                if (responses.data != null
                                        && responses.data.size() > 0) {
                                    code.errCode = 0;
                                    code.errMsg = "success!";
                                    // Unlike the list methods, data is passed directly without a
                                    // protParse conversion.
                                    if (listener != null)
                                        listener.onGetSpicAreaInfo(code,
                                                responses.data);
                                } else {
                                    // Empty data is reported as ERR_NODATA with a fixed message.
                                    code.errCode = CldErrUtil.ERR_NODATA;
                                    code.errMsg = "\u6570\u636e\u5f02\u5e38!";
                                    // 错误回调
                                    if (listener != null)
                                        listener.onGetSpicAreaInfo(code, null);
                                }
                            } else {
                                // The server code and message are copied first; the remap that
                                // follows changes only the code, so the server's message is kept.
                                code.errCode = responses.errorCode;
                                code.errMsg = responses.errorMessage;
                                // 服务端错误码107转换为25002
                                if (code.errCode == 107) {
                                    code.errCode = 25002;
                                }
                                // 错误回调
                                if (listener != null)
                                    listener.onGetSpicAreaInfo(code, null);
                            }
                        } else {
                            // A null body maps to ERR_PARSE.
                            code.errCode = CldErrUtil.ERR_PARSE;
                            code.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            // 错误回调
                            if (listener != null)
                                listener.onGetSpicAreaInfo(code, null);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Transport errors deliver the mapped code and null data.
                        CldOlsErrManager.handlerException(arg0, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        // 错误回调
                        if (listener != null)
                            listener.onGetSpicAreaInfo(code, null);
                    }

                    @Override
                    public void onGetReqKey(String reqKey) {

                    }
                });

    }

    /**
     * 根据地区名获取区域实况
     * 
     * @param areaName
     *            地区名称
     * @param x
     *            X坐标
     * @param y
     *            Y坐标
     * @param mode
     *            1：获取实况图片及描述；0：获取实况描述
     * @param listener
     *            结果回调
     */
    private void getRtiByName(String areaName, int x, int y, int mode,
            final CldKRtiAPI.ICldGetRtiByNameListener listener) {

        // One errRes and one codeImg are shared by whichever branch runs below; only one branch
        // runs per call.
        final CldKReturn errRes = new CldKReturn();
        // Named for the image mode but also used by mode 0, where no image is involved.
        final CldErrCode codeImg = new CldErrCode();
        // Offline: ERR_NET with both lists null.
        if (!CldPhoneNet.isNetConnected()) {
            codeImg.errCode = CldErrUtil.ERR_NET;
            codeImg.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null) {
                listener.onGetRtiByName(codeImg, null, null);
            }
            return;
        }

        // The request is built before the mode is examined, so mode is part of the URL for both
        // branches.
        final CldKReturn request = CldSapKRti.getRtiByName(areaName, x, y,
                mode);

        // Mode 1 issues a binary request, and mode 0 issues a JSON request. Any other value sends
        // nothing and the listener is never called.
        if (mode == 1) {

            // Binary GET whose reply wraps the image and description data.
            CldHttpClient.getBytes(request.url,
                    new CldResponse.ICldResponse<byte[]>() {
                        @Override
                        public void onResponse(byte[] ret) {
                            // As in getSpicAreaImg, the URL is recorded on errRes before
                            // conversion.
                            errRes.url = request.url;
                            // covertUmsaData extracts the business payload and records status in
                            // errRes; it may return null.
                            byte[] busData = CldSapKRtiParse.covertUmsaData(
                                    ret, errRes);
                            // rtiPic always exists, but its lists are filled only when a payload
                            // was extracted.
                            ProtGetRtiPicAndDesc rtiPic = new ProtGetRtiPicAndDesc();
                            if (busData != null) {
                                // The payload is parsed from offset 0, meaning the whole extracted
                                // buffer.
                                rtiPic.setData(busData, 0);
                            }

                            codeImg.errCode = errRes.errCode;
                            // The message is blanked, so success is judged by errCode and payload
                            // presence.
                            codeImg.errMsg = "";

                            CldLog.d(TAG, errRes.errCode + "_getRtiByName mode1 ");
                            CldLog.d(TAG, errRes.errMsg + "_getRtiByName mode1 ");

                            // Both conditions are required. For example, errCode 0 with a null
                            // payload still delivers null lists, with code 0.
                            if (codeImg.errCode == 0 && busData != null) {
                                if (listener != null) {
                                    // Success delivers the image byte arrays and their
                                    // descriptions as parsed by rtiPic.
                                    listener.onGetRtiByName(codeImg,
                                            rtiPic.imgDataList, rtiPic.descList);
                                }
                            } else {
                                if (listener != null) {
                                    // The converter's non-zero code or a missing payload yields
                                    // null for both lists.
                                    listener.onGetRtiByName(codeImg, null, null);
                                }
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // Transport errors deliver the mapped code and null lists.
                            CldOlsErrManager.handlerException(arg0, errRes);
                            codeImg.errCode = errRes.errCode;
                            codeImg.errMsg = errRes.errMsg;
                            // 错误回调
                            if (listener != null) {
                                listener.onGetRtiByName(codeImg, null, null);
                            }
                        }

                        @Override
                        public void onGetReqKey(String reqKey) {

                        }
                    });
        } else if (mode == 0) {
            // Mode 0: JSON GET into ProtGetRtiByName; only descriptions are returned.
            CldHttpClient.get(request.url, ProtGetRtiByName.class, false,
                    new CldResponse.ICldResponse<ProtGetRtiByName>() {

                        @Override
                        public void onResponse(ProtGetRtiByName responses) {
                            // Parser status is logged and reported; the branching reads responses
                            // directly.
                            CldSapParser.parseObject(responses,
                                    ProtGetRtiByName.class, errRes);
                            CldLog.d(TAG, errRes.errCode + "_getRtiByName");
                            CldLog.d(TAG, errRes.errMsg + "_getRtiByName");
                            CldOlsErrManager.handleErr(request, errRes);
                            // Three outcomes: success, server error, or a null body.
                            if (responses != null) { // 协议包解析成功
                                if (responses.errorCode == 0) { // 业务数据请求成功
                                    codeImg.errCode = 0;
                                    codeImg.errMsg = "success!";
                                    // On success the image list is always null and only the
                                    // description data is passed.
                                    if (listener != null)
                                        listener.onGetRtiByName(codeImg, null,
                                                responses.data);
                                } else {
                                    // The server's code and message are forwarded with null lists.
                                    codeImg.errCode = responses.errorCode;
                                    codeImg.errMsg = responses.errorMessage;
                                    // 错误回调
                                    if (listener != null)
                                        listener.onGetRtiByName(codeImg, null,
                                                null);
                                }
                            } else {
                                // A null body maps to ERR_PARSE.
                                codeImg.errCode = CldErrUtil.ERR_PARSE;
                                codeImg.errMsg = "\u5c0f\u51ef\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                                // 错误回调
                                if (listener != null)
                                    listener.onGetRtiByName(codeImg, null, null);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // Transport errors deliver the mapped code and null lists.
                            CldOlsErrManager.handlerException(arg0, errRes);
                            codeImg.errCode = errRes.errCode;
                            codeImg.errMsg = errRes.errMsg;
                            // 错误回调
                            if (listener != null)
                                listener.onGetRtiByName(codeImg, null, null);
                        }

                        @Override
                        public void onGetReqKey(String reqKey) {

                        }
                    });
        }

    }

    /**
     * 根据地区名称获取区域实况图及描述
     * 
     * @param areaName
     *            地区名称
     * @param x
     *            X坐标
     * @param y
     *            Y坐标
     * @param listener
     *            结果回调
     */
    public void getRtiByName(String areaName, int x, int y,
            final CldKRtiAPI.ICldGetRtiByNameListener listener) {

        // Public entry point: always asks for images plus descriptions by delegating with mode 1.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // The network is checked here and again inside the private overload; offline still
        // produces exactly one ERR_NET callback.
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null) {
                listener.onGetRtiByName(code, null, null);
            }
            return;
        }
        // Mode 1 is fixed, so the JSON description-only branch is never reached through this
        // method.
        getRtiByName(areaName, x, y, 1,
                new CldKRtiAPI.ICldGetRtiByNameListener() {
                    @Override
                    public void onGetRtiByName(CldErrCode errorCode, List<byte[]> tmcImgData,
                            List<String> desc) {

                        // The image list is forwarded only when the code is 0 and the list is
                        // non-null; otherwise both lists are nulled, including any descriptions.
                        if (errorCode.errCode == 0 && tmcImgData != null) {

                            if (listener != null) {
                                // The received error object is forwarded as is rather than copied.
                                listener.onGetRtiByName(errorCode, tmcImgData, desc);

                            }
                        } else {
                            if (listener != null) {
                                listener.onGetRtiByName(errorCode, null, null);
                            }
                        }

                    }

                });

    }

    /**
     * 在给定的城市中，取第一个支持实况地图的城市，并获取其实况图。
     * 
     * @param citys
     *            候选城市的城市code
     * @param listener
     *            结果回调
     */
    public void getValidRtiByCityID(final int[] citys ,
            final CldKRtiAPI.ICldGetSpicAreaImgListener listener) {

        // errRes is created but not used here; errors come from the chained calls.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // Offline: ERR_NET and a null bean; the caller's listener is not null-checked in the later
        // branches.
        if (!CldPhoneNet.isNetConnected()) {
            code.errCode = CldErrUtil.ERR_NET;
            code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
            if (listener != null)
                listener.onGetSpicAreaImg(code, null);
            return;
        }
        // spicType 2 selects which support list is fetched; the result decides which candidate
        // city is used.
        getSupportDistList(2,
                new CldKRtiAPI.ICldGetSpicDistListListener() {
                    @Override
                    public void onGetDistList(CldErrCode errorCode,
                            List<CldSpicDistBean> lstOfData) {
                        // Proceeds only when the support list call succeeded with entries,
                        // matching getSupportDistList's non-empty success rule.
                        if (errorCode.errCode == 0 && lstOfData != null && lstOfData.size()>0) {

                            // Example: citys {10, 20, 30} and support distIds {30, 10} give
                            // matched {10, 30, 0} with count 2. The order follows citys, not the
                            // support list.
                            int[] matched = new int[citys.length];
                            int count = 0;
                            for (int i = 0 ; i< citys.length ; i++) {
                                for (int j = 0 ; j< lstOfData.size() ; j++ ) {
                                    // A candidate is kept only if its code equals the distId of
                                    // some entry in the support list. The break stops after the
                                    // first match, so each candidate is copied at most once. count
                                    // can therefore never exceed citys.length, which is why matched
                                    // has that size.
                                    if (citys[i] == lstOfData.get(j).distId) {
                                        matched[count++] =  citys[i];
                                        break;
                                    }
                                }
                            }
                            // If at least one candidate matched, only the first one in citys order
                            // is used for the image.
                            if (count > 0) {
                                // Trims matched to the count filled; in the example validCity
                                // becomes {10, 30}.
                                int[] validCity = new int[count];
                                System.arraycopy(matched, 0, validCity, 0, count);
                                // Chains into the area list and area image calls for that city;
                                // their result is forwarded unchanged.
                                getCitySpicImg(validCity[0],
                                        new CldKRtiAPI.ICldGetSpicAreaImgListener() {

                                            @Override
                                            public void onGetSpicAreaImg(CldErrCode errorCode,
                                                    CldSpicAreaPicBean curPic) {
                                                listener.onGetSpicAreaImg(errorCode,
                                                        curPic);
                                            }

                                        });
                                // Returns right after starting the chained request; the image
                                // result arrives later through the inner listener.
                                return;
                            } else {
                                // No candidate is in the support list: the received error object
                                // is overwritten with 25001 and an empty message.
                                errorCode.errCode = 25001;
                                errorCode.errMsg = "";
                                listener.onGetSpicAreaImg(errorCode, null);
                            }
                        } else {
                            // Any failure from getSupportDistList (network, server, parse or empty
                            // list) is replaced with ERR_NODATA, so the original code is not
                            // passed on.
                            errorCode.errCode = CldErrUtil.ERR_NODATA;
                            errorCode.errMsg = "";
                            listener.onGetSpicAreaImg(errorCode, null);
                        }
                    }
                });

    }

    /**
     * Picks one area in the city and fetches its picture: it first loads the city's area list with
     * mask 1, then the image of the first area whose areaType is 0, with mask 0.
     */
    public void getCitySpicImg(final int cityId,
            final CldKRtiAPI.ICldGetSpicAreaImgListener listener) {

        // Mask 1 is used for the list lookup, while the image request below uses 0.
        getSpicAreaListByCity(cityId, 1,
                new CldKRtiAPI.ICldGetSpicAreaListListener() {

                    @Override
                    public void onGetSpicAreaList(CldErrCode errorCode,
                            List<CldSpicAreaBean> lstOfData) {
                        // A failed list lookup is forwarded with its original code and a null
                        // bean.
                        if (errorCode.errCode == 0) {
                            if (lstOfData != null && lstOfData.size() > 0) {
                                // 取第一个区域类型为0的区域
                                int areaId = -1;
                                // Example: areaType values [1, 0, 0] with areaId values [5, 7, 9]
                                // select 7; null entries are skipped.
                                for (int i = 0; i < lstOfData.size(); i++) {
                                    if (lstOfData.get(i) != null
                                            && lstOfData.get(i).areaType == 0) {
                                        areaId = lstOfData.get(i).areaId;
                                        break;
                                    }
                                }

                                // -1 marks that no type-0 area was found; an areaId of 0 is
                                // accepted as found.
                                if (areaId >= 0) {
                                    // The selected area, the same cityId and mask 0 go to the
                                    // image request, and its result is passed through unchanged.
                                    getSpicAreaImg(
                                            areaId,
                                            cityId,
                                            0,
                                            new CldKRtiAPI.ICldGetSpicAreaImgListener() {

                                                @Override
                                                public void onGetSpicAreaImg(
                                                        CldErrCode errorCode,
                                                        CldSpicAreaPicBean curPic) {
                                                    if (listener != null) {

                                                        listener.onGetSpicAreaImg(
                                                                errorCode,
                                                                curPic);

                                                    }
                                                }
                                            });

                                } else {
                                    // The list had entries but none of type 0: 25001 with a fixed
                                    // message and a null bean.
                                    errorCode.errCode = 25001;
                                    errorCode.errMsg = "\u4e0d\u652f\u6301\u7684\u57ce\u5e02";
                                    if (listener != null) {

                                        listener.onGetSpicAreaImg(errorCode,
                                                null);

                                    }
                                }

                            } else {
                                // A successful but empty or null list is reported with the same
                                // 25001 code and message as the no-type-0 case.
                                errorCode.errCode = 25001;
                                errorCode.errMsg = "\u4e0d\u652f\u6301\u7684\u57ce\u5e02";
                                if (listener != null) {

                                    listener.onGetSpicAreaImg(errorCode, null);

                                }
                            }
                        } else {
                            if (listener != null) {

                                // Any non-zero code from getSpicAreaListByCity, including
                                // ERR_NODATA and ERR_NET, reaches the caller unchanged.
                                listener.onGetSpicAreaImg(errorCode, null);

                            }
                        }

                    }

                });

    }
}
