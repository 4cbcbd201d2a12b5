/*
 * Wraps the friend-navigation web service: a background key fetch, plus asynchronous calls for
 * login reporting, destination-city updates, profile queries, navigation-task and points updates,
 * and driving-behaviour upload and query. Every request method first checks the network and then
 * account login, and reports a failure of either to the listener, if any, without sending
 * anything. Otherwise it builds a request through CldSapKFriendNavi and fetches it with
 * CldHttpClient. Each onResponse copies the server's code into the request, runs the shared error
 * manager and then errCodeFix, which can start a session relogin or a fresh key fetch through
 * initKey. The key and the last profile are held by CldDalKFriendNavi, and the profile is also
 * stored as JSON in the database.
 */
package com.belbetra.ols.module.kfriend;

import android.text.TextUtils;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.base.CldOlsBase;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;
import com.belbetra.ols.module.kfriend.bean.CldKFrientInfo;
import com.belbetra.ols.sap.parse.CldKBaseParse;
import com.belbetra.ols.tools.CldErrCode;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsErrManager;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;

import java.util.List;

public class CldBllKFriendNavi {
    /**
     * Created lazily on the first getInstance call; the private constructor keeps outside code
     * from making others.
     */
    private static CldBllKFriendNavi cldKCallNavi;
    private CldBllKFriendNavi(){}
    public static CldBllKFriendNavi getInstance(){
        if(cldKCallNavi==null){
            cldKCallNavi = new CldBllKFriendNavi();
        }
        return cldKCallNavi;
    }

    public void uninit(){

    }

    /**
     * 初始化Key
     */
    public void initKey(final CldOlsBase.ICldOlsInitListener listener) {
        // Runs on the pool thread because the loop blocks with sleeps until a key is obtained, so
        // the listener is called on that worker thread, not on the caller's.
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // A key already in memory or in settings skips the loop entirely, so no request is
                // made and the listener is notified at once.
                String cldKCallKey = CldDalKFriendNavi.getInstance().getCldKFriendKey();
                // Seconds to wait after a failed fetch: it grows 5, 10, 15, 20, 25, 30 and then
                // stays at 30, so the first failure waits 5 s and the sixth and later ones wait 30
                // s each.
                int slpTimer = 5;
                while (TextUtils.isEmpty(cldKCallKey)) {
                    // Without a network it waits 3 s and retries without touching slpTimer, so
                    // time spent offline does not lengthen the back-off.
                    if (!CldPhoneNet.isNetConnected()) {
                        try {
                            Thread.sleep(3 * 1000);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    // The blocking get below fits here only because this code runs on a pool
                    // thread rather than the caller's.
                    CldKReturn errRes = CldSapKFriendNavi.initKeyCode();
                    CldLog.i("ols", errRes.url);
                    String strRtn = CldHttpClient.get(errRes.url);
                    CldKBaseParse.ProtKeyCode protKeyCode = CldSapParser.parseJson(strRtn,
                            CldKBaseParse.ProtKeyCode.class, errRes);
                    CldLog.d("ols", errRes.errCode + "_initKFriendKey");
                    CldLog.d("ols", errRes.errMsg + "_initKFriendKey");
                    CldOlsErrManager.handleErr(errRes, null);
                    // A missing parse result, a nonzero code and an empty code string all count as
                    // failure, so the loop waits and tries again.
                    if (protKeyCode == null || errRes.errCode != 0
                            || TextUtils.isEmpty(protKeyCode.code)) {
                        int sleepSc = 0;
                        // 初始化出错以后，休眠
                        while (sleepSc < slpTimer) {
                            try {
                                Thread.sleep(1000);
                                sleepSc++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // An interrupt ends the wait early but not the loop, so the next
                                // attempt starts at once.
                                break;
                            }
                        }
                    } else {
                        // A non-empty code ends the loop; it is saved to memory and to settings so
                        // later runs take the early exit above.
                        cldKCallKey = protKeyCode.code;
                        CldDalKFriendNavi.getInstance().setCldKFriendKey(cldKCallKey);
                    }
                    // 休眠时间依次增加5，上限30
                    if (slpTimer >= 30) {
                        slpTimer = 30;
                    } else {
                        // The step also runs after a success, but the loop exits right after, so
                        // it has no effect there.
                        slpTimer += 5;
                    }

                }
                // Passes the key to CldSapKFriendNavi before the listener is notified.
                CldSapKFriendNavi.setKeyCode(cldKCallKey);
                if (null != listener) {
                    // Key refreshes started by errCodeFix pass null, so this callback is skipped
                    // for them.
                    listener.onInitReslut();
                }
            }
        });
    }

    /**
     * 登录上报
     */
    public void kFriendLogin(final CldKFriendAPI.IKFriendLoginListener mListener){
        // One result object serves whichever path reports: the offline or logged-out early
        // returns, or the later HTTP callback.
        final CldErrCode code = new CldErrCode();
        // Network is checked before login state, so a logged-out user with no network gets
        // ERR_NET.
        if(!CldPhoneNet.isNetConnected()){
            if(mListener!=null){
                code.errCode = CldErrUtil.ERR_NET;
                code.errMsg = "网络不给力，请检查网络连接";
                mListener.onLoginResult(code);
            }
            return;
        }
        // Login is checked locally; no request is sent and the listener gets code 20001.
        if(!CldKAccountAPI.getInstance().isLogined()){
            if(mListener!=null){
                code.errCode = 20001;
                code.errMsg = "用户未登录或登录已失效";
                mListener.onLoginResult(code);
            }
            return;
        }
        // Besides the URL, this object receives the code and message the callbacks fill in, and
        // errCodeFix reads it as well.
        final CldKReturn request = CldSapKFriendNavi.kFriendLogin();
        CldHttpClient.get(request.url, CldKFrientReportBean.class, new CldResponse.ICldResponse<CldKFrientReportBean>() {
            @Override
            public void onResponse(CldKFrientReportBean response) {
                // A null body, meaning nothing was parsed, is mapped to ERR_PARSE with a generic
                // message.
                if(response!=null){
                    request.errCode = response.getErrcode();
                    request.errMsg = response.getErrmsg();
                }else {
                    request.errCode = CldErrUtil.ERR_PARSE;
                    request.errMsg = "小凯开小差了,请稍后重试";
                }
                // The shared handler runs before errCodeFix, which may start a relogin or key
                // refresh; the listener gets the code and message as they stand after both.
                CldOlsErrManager.handleErr(request, request);
                errCodeFix(request);
                CldLog.d("ols", request.errCode + "_reportIntegral");
                CldLog.d("ols", request.errMsg + "_reportIntegral");
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onLoginResult(code);
                }
            }

            // Transport failures skip errCodeFix; the listener gets whatever code and message the
            // request holds after handlerException.
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, request);
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onLoginResult(code);
                }
            }

            public void onGetReqKey(String reqKey) {

            }
        });
    }

    /**
     * 更新目的地城市
     */
    public void updateKGoCity(int x,int y,String cityId,String cityName,final CldKFriendAPI.IKFrientListener mListener){
        // Same guard and callback pattern as kFriendLogin; the coordinates, cityId and cityName go
        // straight to the request builder.
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()){
            if(mListener!=null){
                code.errCode = CldErrUtil.ERR_NET;
                code.errMsg = "网络不给力，请检查网络连接";
                mListener.onGetResult(code,null);
            }
            return;
        }
        if(!CldKAccountAPI.getInstance().isLogined()){
            if(mListener!=null){
                code.errCode = 20001;
                code.errMsg = "用户未登录或登录已失效";
                mListener.onGetResult(code,null);
            }
            return;
        }
        final CldKReturn request = CldSapKFriendNavi.updateKGoCity(x,y,cityId,cityName);
        CldHttpClient.get(request.url, CldKFrientReportBean.class, new CldResponse.ICldResponse<CldKFrientReportBean>() {
            @Override
            public void onResponse(CldKFrientReportBean response) {
                if(response!=null){
                    request.errCode = response.getErrcode();
                    request.errMsg = response.getErrmsg();
                }else {
                    request.errCode = CldErrUtil.ERR_PARSE;
                    request.errMsg = "小凯开小差了,请稍后重试";
                }
                CldOlsErrManager.handleErr(request, request);
                errCodeFix(request);
                CldLog.d("ols", request.errCode + "_reportIntegral");
                CldLog.d("ols", request.errMsg + "_reportIntegral");
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    // Only the first element of data is passed on; an empty or missing list, or a
                    // null response, gives null alongside the code.
                    if(response != null && response.data != null && response.data.size() > 0){
                        mListener.onGetResult(code,response.data.get(0));
                    }else {
                        mListener.onGetResult(code,null);
                    }
                }
            }

            // A transport failure always hands the listener a null result.
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, request);
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onGetResult(code,null);
                }
            }

            public void onGetReqKey(String reqKey) {

            }
        });
    }

    /**
     * 查询用户信息接口
     */
    public void kGetInfo(final CldKFriendAPI.IGetInfoListener mListener){
        // Besides notifying the listener, a successful reply refreshes both the in-memory profile
        // and the database snapshot.
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()){
            if(mListener!=null){
                code.errCode = CldErrUtil.ERR_NET;
                code.errMsg = "网络不给力，请检查网络连接";
                mListener.onGetInfo(code,null);
            }
            return;
        }
        if(!CldKAccountAPI.getInstance().isLogined()){
            if(mListener!=null){
                code.errCode = 20001;
                code.errMsg = "用户未登录或登录已失效";
                mListener.onGetInfo(code,null);
            }
            return;
        }
        final CldKReturn request = CldSapKFriendNavi.getInfo();
        CldHttpClient.get(request.url, CldKFrientInfo.class, new CldResponse.ICldResponse<CldKFrientInfo>() {
            @Override
            public void onResponse(CldKFrientInfo response) {
                if(response!=null){
                    request.errCode = response.getErrcode();
                    request.errMsg = response.getErrmsg();
                }else {
                    request.errCode = CldErrUtil.ERR_PARSE;
                    request.errMsg = "小凯开小差了,请稍后重试";
                }
                CldOlsErrManager.handleErr(request, request);
                errCodeFix(request);
                CldLog.d("ols", request.errCode + "_reportIntegral");
                CldLog.d("ols", request.errMsg + "_reportIntegral");
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    // The first profile record is cached in CldDalKFriendNavi; an empty or missing
                    // list sets that cache to null, so an older profile is not kept.
                    if(response != null && response.data != null && response.data.size() > 0){
                        CldDalKFriendNavi.getInstance().setKFriendInfo(response.data.get(0));
                        mListener.onGetInfo(code,response.data.get(0));
                    }else {
                        CldDalKFriendNavi.getInstance().setKFriendInfo(null);
                        mListener.onGetInfo(code,null);
                    }
                    // The whole response is stored, even one carrying an error code. All caching
                    // sits inside the listener check, so a call with a null listener stores
                    // nothing.
                    if(response != null){
                        saveKFriendInfo(response);
                    }
                }
            }

            // A transport failure leaves both the memory and the database copies as they were.
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, request);
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onGetInfo(code,null);
                }
            }

            public void onGetReqKey(String reqKey) {

            }
        });
    }

    /**
     * Keeps a single snapshot: the table is dropped first so the new row replaces earlier ones,
     * and getKFriendLocalInfo reads only the first row.
     */
    private void saveKFriendInfo(CldKFrientInfo response){
        try {
            CldDbUtils.getDbInstance().dropTable(CldKFriendInfo.class);
        } catch (DbException e) {
            // A failed drop is only printed; the save below still runs.
            e.printStackTrace();
        }

        CldKFriendInfo kInfo = new CldKFriendInfo();
        // The full response is kept as one JSON string rather than as separate columns.
        kInfo.json = response.toJsonString();
        CldDbUtils.save(kInfo);
    }

    /**
     * Reads the stored snapshot and returns its first record; it never returns null, giving an
     * empty KFriendInfo when there is no row or the row has no data.
     */
    public CldKFrientInfo.KFriendInfo getKFriendLocalInfo() {
        List<CldKFriendInfo> mWTList = CldDbUtils.getAll(CldKFriendInfo.class);
        if (mWTList == null || mWTList.size() == 0)
            return new CldKFrientInfo.KFriendInfo();
        // Parses back into the same CldKFrientInfo shape that saveKFriendInfo serialised.
        CldKFrientInfo mKInfo = new Gson().fromJson(mWTList.get(0).json, CldKFrientInfo.class);
        if(mKInfo != null && mKInfo.data != null && mKInfo.data.size() > 0){
            return mKInfo.data.get(0);
        }else {
            CldLog.i("ols","getKFriendLocalInfo is null");
            return new CldKFrientInfo.KFriendInfo();
        }
    }

    /**
     * 更新导航任务
     */
    public void kFriendUpdateNaviTask(int travaldistance,final CldKFriendAPI.IKFriendUpdateNaviListener mListener){
        // Sends travaldistance for the navigation task; the listener receives only the code and
        // message.
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()){
            if(mListener!=null){
                code.errCode = CldErrUtil.ERR_NET;
                code.errMsg = "网络不给力，请检查网络连接";
                mListener.onUpdateResult(code);
            }
            return;
        }
        if(!CldKAccountAPI.getInstance().isLogined()){
            if(mListener!=null){
                code.errCode = 20001;
                code.errMsg = "用户未登录或登录已失效";
                mListener.onUpdateResult(code);
            }
            return;
        }
        final CldKReturn request = CldSapKFriendNavi.updateNaviTask(travaldistance);
        CldHttpClient.get(request.url, CldKFrientReportBean.class, new CldResponse.ICldResponse<CldKFrientReportBean>() {
            @Override
            public void onResponse(CldKFrientReportBean response) {
                if(response!=null){
                    request.errCode = response.getErrcode();
                    request.errMsg = response.getErrmsg();
                }else {
                    request.errCode = CldErrUtil.ERR_PARSE;
                    request.errMsg = "小凯开小差了,请稍后重试";
                }
                CldOlsErrManager.handleErr(request, request);
                errCodeFix(request);
                CldLog.d("ols", request.errCode + "_reportIntegral");
                CldLog.d("ols", request.errMsg + "_reportIntegral");
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onUpdateResult(code);
                }
            }

            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, request);
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onUpdateResult(code);
                }
            }

            public void onGetReqKey(String reqKey) {

            }
        });
    }

    /**
     * 批量更新积分
     */
    public void updateKFriendIntegral(List<String> mList,final CldKFriendAPI.IKFupdateTaskListListener mListener){
        // The whole of mList goes to updateKFriend as a single request; the listener learns only
        // the status, not per-item results.
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()){
            if(mListener!=null){
                code.errCode = CldErrUtil.ERR_NET;
                code.errMsg = "网络不给力，请检查网络连接";
                mListener.onGetResult(code);
            }
            return;
        }
        if(!CldKAccountAPI.getInstance().isLogined()){
            if(mListener!=null){
                code.errCode = 20001;
                code.errMsg = "用户未登录或登录已失效";
                mListener.onGetResult(code);
            }
            return;
        }
        final CldKReturn request = CldSapKFriendNavi.updateKFriend(mList);
        CldHttpClient.get(request.url, CldKFrientReportBean.class, new CldResponse.ICldResponse<CldKFrientReportBean>() {
            @Override
            public void onResponse(CldKFrientReportBean response) {
                if(response!=null){
                    request.errCode = response.getErrcode();
                    request.errMsg = response.getErrmsg();
                }else {
                    request.errCode = CldErrUtil.ERR_PARSE;
                    request.errMsg = "小凯开小差了,请稍后重试";
                }
                CldOlsErrManager.handleErr(request, request);
                errCodeFix(request);
                CldLog.d("ols", request.errCode + "_reportIntegral");
                CldLog.d("ols", request.errMsg + "_reportIntegral");
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onGetResult(code);
                }
            }

            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, request);
                if(mListener!=null){
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onGetResult(code);
                }
            }

            public void onGetReqKey(String reqKey) {

            }
        });
    }

    /**
     * 驾驶行为数据上传
     */
    public void driveActUpload(final int startdate, final int enddate,final int mileage, final int maxrate, final int accelerate,
                               final int deceleration, final int speeding, final CldKFriendAPI.IDriveActUpResultListener mListener){
        // The seven integers pass unchanged to the request builder; the reply is read as a plain
        // ProtBase because only its status is used.
        final CldErrCode code = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {
            if (mListener != null) {
                code.errCode = CldErrUtil.ERR_NET;
                code.errMsg = "网络不给力，请检查网络连接";
                mListener.onGetResult(code);
            }
            return;
        }

        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (mListener != null) {
                code.errCode = 20001;
                code.errMsg = "用户未登录或登录已失效";
                mListener.onGetResult(code);
            }
            return;
        }
        final CldKReturn request = CldSapKFriendNavi.driveActUpload(startdate,enddate,mileage,maxrate,accelerate,deceleration,speeding);

        CldHttpClient.get(request.url, CldKBaseParse.ProtBase.class, new CldResponse.ICldResponse<CldKBaseParse.ProtBase>() {
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, request);
                if (mListener != null) {
                    code.errCode = request.errCode;
                    code.errMsg = request.errMsg;
                    mListener.onGetResult(code);
                }
            }

            public void onGetReqKey(String reqKey) {

            }

            @Override
            public void onResponse(CldKBaseParse.ProtBase response) {
                if(response!=null){
                    request.errCode = response.getErrcode();
                    request.errMsg = response.getErrmsg();
                }else {
                    request.errCode = CldErrUtil.ERR_PARSE;
                    request.errMsg = "小凯开小差了,请稍后重试";
                }
                CldOlsErrManager.handleErr(request, request);
                errCodeFix(request);
                CldLog.d("ols", request.errCode + "_driveActUpload");
                CldLog.d("ols", request.errMsg + "_driveActUpload");
                code.errCode = request.errCode;
                code.errMsg = request.errMsg;
                if (mListener != null) {
                    mListener.onGetResult(code);
                }
            }
        });
    }

    /**
     * 查询驾驶行为数据
     */
    public void driveActQuery(int dataType,final CldKFriendAPI.IDriveActQueryListener mListener){
        // The listener receives only an int code and the raw CldDriveActInfo; the offline and
        // logged-out paths set no message.
        final CldErrCode code = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {
            if (mListener != null) {
                code.errCode = CldErrUtil.ERR_NET;
                mListener.onQueryResult(code.errCode,null);
            }
            return;
        }

        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (mListener != null) {
                code.errCode = 20001;
                mListener.onQueryResult(code.errCode,null);
            }
            return;
        }
        final CldKReturn request = CldSapKFriendNavi.driveActQuery(dataType);

        CldHttpClient.get(request.url, CldDriveActInfo.class, new CldResponse.ICldResponse<CldDriveActInfo>() {
            @Override
            public void onResponse(CldDriveActInfo response) {
                if(response!=null){
                    request.errCode = response.getErrcode();
                    request.errMsg = response.getErrmsg();
                }else {
                    request.errCode = CldErrUtil.ERR_PARSE;
                    request.errMsg = "小凯开小差了,请稍后重试";
                }
                CldOlsErrManager.handleErr(request, request);
                errCodeFix(request);
                CldLog.d("ols", request.errCode + "_driveActQuery");
                CldLog.d("ols", request.errMsg + "_driveActQuery");
                code.errCode = request.errCode;
                code.errMsg = request.errMsg;
                if(mListener!=null){
                    // The full response is passed even when its code signals an error; it is null
                    // only when nothing was parsed.
                    mListener.onQueryResult(code.errCode,response);
                }
            }

            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, request);
                if(mListener!=null){
                    code.errCode = request.errCode;
                    mListener.onQueryResult(code.errCode,null);
                }
            }

            public void onGetReqKey(String reqKey) {

            }
        });
    }

    /**
     * 处理各接口公共返回错误码的情况
     * @param res
     */
    public void errCodeFix(CldKReturn res){
        CldLog.e("kfriend",res.url);
        // Called by every onResponse after the shared handler; transport errors never get here,
        // and codes other than 500, 501, 1000 and 1001 are ignored.
        switch (res.errCode) {
            case 500:// session失效
                // A relogin is started, but the request that got this code is not retried here.
                CldBllKAccount.getInstance().sessionRelogin();
                break;
            case 501:// session错误
                // Invalidating only when the request's session matches the current one means a
                // late reply sent under an older session cannot invalidate a newer one.
                String oldSession = CldBllKAccount.getInstance().parseSession(res);
                if (oldSession.equals(CldKAccountAPI.getInstance().getSession()) // 请求时的session与当前使用的session一致
                        && !TextUtils.isEmpty(oldSession)) {// 该session不是默认值
                    CldKAccountAPI.getInstance().sessionInvalid(501, 0);
                }
                break;
            case 1000:
            case 1001:// 清空key并重新获取
                // The key must be emptied first: initKey loops only while the stored key is empty
                // and would otherwise return at once with the rejected key. This also clears the
                // setting, so the fallback read cannot bring the old key back.
                CldDalKFriendNavi.getInstance().setCldKFriendKey("");
                // With no listener nothing is notified when the new key arrives; the fetch runs in
                // the background.
                initKey(null);
                break;
            default:
                break;
        }
    }

    /**
     * Database row holding the last profile response as one JSON string; saveKFriendInfo writes it
     * and getKFriendLocalInfo reads it.
     */
    public static class CldKFriendInfo {

        /**
         * Primary key column; the shown code never assigns it, so saved rows keep the default
         * value.
         */
        @Column(column = "id")
        @Id
        public int id;

        // 返回的整体结果集
        @Column(column = "json")
        public String json;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }
    }

}
