/*
 * Client-side account logic for a remote account service: device registration, startup bootstrap
 * of an access key and a clock offset, the login variants, logout, verification codes,
 * registration, password recovery, profile updates and contact binding. Each operation asks
 * CldSapKAccount for a request (url plus optional JSON body), sends it through CldHttpClient
 * either blocking or with an ICldResponse callback, and parses the reply into a CldSapReturn with
 * CldSapParser before CldErrUtil and errCodeFix react to the error code. Durable account state
 * (key, duid, clock offset, kuid, session, login name, password and user info) lives in
 * CldDalKAccount; this singleton keeps only the login status, the auto-login interrupt flag, the
 * one registered listener and a pending QR password. login refuses to run while the duid is 0, and
 * every timestamp comes from getSvrTime, so initKey, initSvrTime and initDuid are meant to
 * complete before account requests are made.
 */
package com.belbetra.ols.bll;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKAccountAPI.CldBussinessCode;
import com.belbetra.ols.api.CldKAccountAPI.CldLoginInfo;
import com.belbetra.ols.api.CldKAccountAPI.CldLoginType;
import com.belbetra.ols.api.CldKAccountAPI.CldThirdLoginType;
import com.belbetra.ols.api.CldKAccountAPI.CldUpdateUserInfoParm;
import com.belbetra.ols.api.CldKAccountAPI.ICldGetUIListener;
import com.belbetra.ols.api.CldKAccountAPI.ICldGetUIsListener;
import com.belbetra.ols.api.CldKAccountAPI.ICldIsRegListener;
import com.belbetra.ols.api.CldKAccountAPI.ICldKAccountListener;
import com.belbetra.ols.api.CldKAccountAPI.ICldKGetUIsListener;
import com.belbetra.ols.api.CldKAccountAPI.IQRLoginResultListener;
import com.belbetra.ols.api.CldKPubAPI.ICldResultListener;
import com.belbetra.ols.base.CldOlsBase.ICldOlsBaseInitListener;
import com.belbetra.ols.base.CldOlsBase.ICldOlsInitListener;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.dal.CldDalKAccount;
import com.belbetra.ols.sap.CldSapKAccount;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.CldSapUtil.URLAnalysis;
import com.belbetra.ols.sap.bean.CldSapKAParm.CldKuidUserInfoKV;
import com.belbetra.ols.sap.bean.CldSapKAParm.CldUserInfo;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtDeviceInfo;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtGetUserInfoByKuids;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtGetUserInfoByKuids.ProtKuidUseInfo;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtLogin;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtQrCode;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtSvrTime;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtUserInfo;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtUserInfos;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtUserKuid;
import com.belbetra.ols.sap.parse.CldKAccountParse.ProtUserRegister;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtKeyCode;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsInterface;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * K平台认证模块
 * 
 */
public class CldBllKAccount {
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static CldBllKAccount cldKAccount;
    /**
     * Login state shared across threads and guarded by lock: set to 1 just before a password or
     * SMS-code login request goes out, 2 after any successful login or after setLoginInfo, and 0
     * on logout, uninit or a failed login; getUserInfo and loginByQRcode proceed only when it is
     * 2.
     */
    private int                   loginStatus = 0;
    /**
     * Stop flag for the cycleLogin retry loop; startAutoLogin and sessionRelogin clear it,
     * interruptLogin() and the terminal result branches of cycleLogin set it.
     */
    private boolean               interruptLogin = false;
    /**
     * The one account-wide listener that most asynchronous operations report to; it is assigned
     * only through setCldKAccountListener, so a second registration is refused.
     */
    private ICldKAccountListener  listener;
    /**
     * Monitor used only by getLoginStatus and setLoginStatus, so status reads and writes from pool
     * threads and network callbacks do not interleave.
     */
    private Object                lock = new Object();
    /**
     * Fast-login password generated by getQRcode and kept until getLoginStatusByQRcode stores it
     * as the login password once the QR login succeeds; uninit resets it to empty, which makes
     * getLoginStatusByQRcode stop committing a login.
     */
    private String                tempFastLoginPwd = "";

    /**
     * Private so instances come only from getInstance; the status starts at 0 (logged out).
     */
    private CldBllKAccount() {
        setLoginStatus(0);
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards; there is no
     * locking around the null check.
     */
    public static CldBllKAccount getInstance() {
        if (cldKAccount == null) {
            cldKAccount = new CldBllKAccount();
        }
        return cldKAccount;
    }

    /**
     * Resets the pending QR password and the login status, then has CldDalKAccount drop its stored
     * account state; the listener stays registered.
     */
    public void uninit(){
        tempFastLoginPwd = "";
        setLoginStatus(0);
        CldDalKAccount.getInstance().uninit();
    }
    
    /**
     * Accepts the listener only while none is set and returns 0; any later call returns -1 and
     * leaves the first listener in place, since nothing in this class clears it.
     */
    public int setCldKAccountListener(ICldKAccountListener listener) {
        int nRet = -1;
        if (null == this.listener) {
            this.listener = listener;
            nRet = 0;
        }
        return nRet;
    }

    /**
     * Obtains the access key in the background and hands it to CldSapKAccount.setKeyCode, which
     * later request builders rely on; errCodeFix and kaKeyFix call this with a null listener after
     * clearing the stored key.
     */
    public void initKey(final ICldOlsInitListener listener) {
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // A key already stored in CldDalKAccount skips the loop entirely and goes straight
                // to setKeyCode and the callback.
                String key = CldDalKAccount.getInstance().getCldKAKey();
                // Seconds to wait after a failed attempt; it grows by 5 after every attempt and is
                // capped at 30, so successive failures wait 5, 10, 15, 20, 25, 30, 30... seconds.
                int slpTimer = 5;
                // Loops until a non-empty key is obtained, so the callback fires only after
                // success; there is no retry limit.
                while (TextUtils.isEmpty(key)) {
                    // While offline, it polls every 3 seconds without touching slpTimer, so the
                    // backoff only advances on attempts that actually reached the network.
                    if (!CldPhoneNet.isNetConnected()) {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            continue;
                        }
                        continue;
                    }
                    // Blocking GET on the pool thread; parseJson fills errCode and errMsg of
                    // errRes, which is checked together with the parsed object.
                    CldSapReturn errRes = CldSapKAccount.initKeyCode();
                    String strRtn = CldHttpClient.get(errRes.url);
                    ProtKeyCode protKeyCode = CldSapParser.parseJson(strRtn,
                            ProtKeyCode.class, errRes);
                    CldLog.d("ols", errRes.errCode + "_initKAKey");
                    CldLog.d("ols", errRes.errMsg + "_initKAKey");
                    CldErrUtil.handleErr(errRes, null);
                    // Both a parsed body and errCode 0 are required before the code is accepted
                    // and persisted.
                    if (protKeyCode != null && errRes.errCode == 0) {
                        key = protKeyCode.code;
                        CldDalKAccount.getInstance().setCldKAKey(key);
                    } else {
                        // Waits slpTimer seconds one second at a time; an interrupt ends the wait
                        // early but the outer loop still retries.
                        int sleepSc = 0;
                        while (sleepSc < slpTimer) {
                            try {
                                Thread.sleep(1000);
                                sleepSc++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                    // Backoff update runs after every network attempt, including the successful
                    // last one, which is harmless because the loop then ends.
                    if (slpTimer >= 30) {
                        slpTimer = 30;
                    } else {
                        slpTimer += 5;
                    }
                }
                // Reached only with a non-empty key, either loaded from storage or just fetched.
                CldSapKAccount.setKeyCode(key);
                if (listener != null) {
                    listener.onInitReslut();
                }
            }
        });
    }
    
    /**
     * Blocks the calling thread until a non-zero duid exists, then rechecks the device
     * fingerprint; unlike initKey it does not post itself to the thread pool.
     */
    public void initDuid(ICldOlsBaseInitListener listener) {
        long duid = CldDalKAccount.getInstance().getDuid();
        int slpTimer = 5;
        // Loop entry depends only on the stored duid; a previously registered device skips it and
        // goes directly to the fingerprint check below.
        while (0 == duid) {
            if (!CldPhoneNet.isNetConnected()) {
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    continue;
                }
                continue;
            }
            // deviceRegister stores the duid itself on code 0 or 301, so here the value is just
            // re-read from CldDalKAccount.
            CldSapReturn errRes = deviceRegister();
            if(errRes.errCode==0 || errRes.errCode == 301){
                duid = CldDalKAccount.getInstance().getDuid();
            }else{
                int sleepSc = 0;
                while (sleepSc < slpTimer) {
                    try {
                        Thread.sleep(1000);
                        sleepSc++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            // The else branch resets slpTimer to 5 rather than adding to it, so failed
            // registrations here wait 5 seconds each time.
            if (slpTimer >= 30) {
                slpTimer = 30;
            } else {
                slpTimer = 5;
            }
        }
        // Called as soon as a duid is available, before the fingerprint check and any
        // re-registration below.
        if(listener!=null){
            listener.onInitDuid();
        }
        // Fingerprint of the duid followed by Wi-Fi MAC, Bluetooth MAC, IMEI, IMSI and app
        // version, each passed through CldSapUtil.isStrParmRequest; it must match the
        // concatenation in deviceRegister exactly, otherwise every start would see a mismatch and
        // register again.
        String MD5strInfos = duid +CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getWifiMac())+
                CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getBlueMac())+  
                CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getImei())+
                CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getImsi())+
                CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getAppver());
        String MD5duid = CldSapParser.MD5(MD5strInfos);
        // A mismatch with the hash saved by the last successful deviceRegister means some device
        // field changed; registering again, and on code 301 pushing updateDeviceInfo, reports the
        // new values.
        if (!MD5duid.equals(CldSetting.getString("MD5duid"))) {
            CldSapReturn errRes = deviceRegister();
            if (errRes.errCode == 301) {
                updateDeviceInfo();
            }
        }
    }

    /**
     * Synchronous device registration used by initDuid; returns the parsed CldSapReturn, or one
     * with CldErrUtil.ERR_NET without any request when offline.
     */
    public CldSapReturn deviceRegister() {
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = CldErrUtil.ERR_NET;
            return errRes;
        }
        CldSapReturn sapRes = CldSapKAccount.deviceRegister(
                CldOlsEnv.getInstance().getDeviceCode(),
                CldOlsEnv.getInstance().getDeviceName(),
                CldOlsEnv.getInstance().getOsType(),
                CldOlsEnv.getInstance().getApptype(),
                CldOlsEnv.getInstance().getSDKVersion(),
                CldOlsEnv.getInstance().getModel(),
                CldOlsEnv.getInstance().getWifiMac(),
                CldOlsEnv.getInstance().getBlueMac(),
                CldOlsEnv.getInstance().getImei(),
                CldOlsEnv.getInstance().getSN(),
                CldOlsEnv.getInstance().getProver(), null,
                CldOlsEnv.getInstance().getAppver(),
                CldOlsEnv.getInstance().getMapver(),
                CldOlsEnv.getInstance().getImsi());
        // Blocking POST, so this must not run on a thread that cannot wait for network I/O.
        String strRtn = CldHttpClient.post(sapRes.url, sapRes.jsonPost);
        ProtDeviceInfo protDeviceInfo = CldSapParser.parseJson(strRtn,
                ProtDeviceInfo.class, sapRes);
        CldLog.d("ols", sapRes.errCode + "_deviceReg");
        CldLog.d("ols", sapRes.errMsg + "_deviceReg");
        CldErrUtil.handleErr(sapRes, null);
        // errCodeFix may reset the key (402), start a background relogin (500) or invalidate the
        // session (501) before the result is inspected.
        errCodeFix(sapRes);
        // The duid is stored, and the fingerprint hash saved under "MD5duid", for both code 0 and
        // 301; any other code leaves both untouched, so initDuid keeps retrying.
        if (protDeviceInfo != null) {
            if (sapRes.errCode == 0 || sapRes.errCode == 301) {
                CldDalKAccount.getInstance().setDuid(protDeviceInfo.duid);
                // Reads the duid back from CldDalKAccount so the hash covers the value actually
                // stored, using the same field order as initDuid.
                String MD5strInfos = CldDalKAccount.getInstance().getDuid() +
                        CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getWifiMac())+
                        CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getBlueMac())+  
                        CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getImei())+
                        CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getImsi())+
                        CldSapUtil.isStrParmRequest("",CldOlsEnv.getInstance().getAppver());
                String MD5duid = CldSapParser.MD5(MD5strInfos);
                CldSetting.put("MD5duid", MD5duid);
            }
        }
        return sapRes;
    }

    /**
     * Fire-and-forget update of the stored duid's device fields; nothing is reported back, and the
     * response only feeds logging, CldErrUtil and errCodeFix.
     */
    public void updateDeviceInfo() {
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            return;
        }
        CldSapReturn sapRes = CldSapKAccount.updateDeviceInfo(
                CldDalKAccount.getInstance().getDuid(),
                CldOlsEnv.getInstance().getDeviceName(),
                CldOlsEnv.getInstance().getOsType(),
                CldOlsEnv.getInstance().getApptype(),
                CldOlsEnv.getInstance().getSDKVersion(),
                CldOlsEnv.getInstance().getModel(),
                CldOlsEnv.getInstance().getWifiMac(),
                CldOlsEnv.getInstance().getBlueMac(),
                CldOlsEnv.getInstance().getImei(),
                CldOlsEnv.getInstance().getSN(),
                CldOlsEnv.getInstance().getProver(), null,
                CldOlsEnv.getInstance().getAppver(),
                CldOlsEnv.getInstance().getMapver(),
                CldOlsEnv.getInstance().getImsi());
        // Asynchronous POST; both callbacks write into errRes, which is captured by the anonymous
        // class.
        CldHttpClient.post(sapRes.url, sapRes.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase bjsonRes) {
                        CldSapParser.parseObject(bjsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_deviceUpdte");
                        CldLog.d("ols", errRes.errMsg + "_deviceUpdte");
                        CldErrUtil.handleErr(errRes, null);
                        errCodeFix(errRes);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    

    /**
     * Asks the server whether loginName has an account; the listener receives the error code, a
     * registered flag, the returned kuid and the name that was asked about.
     */
    public void isRegisterUser(final String loginName,
            final ICldIsRegListener isRegListener) {
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = CldErrUtil.ERR_NET;
            if (isRegListener != null) {
                isRegListener.onResult(errRes.errCode,false, 0 , loginName);
            }
            return;
        }
        // The request carries the estimated server time from getSvrTime, so a stale clock offset
        // from initSvrTime affects it.
        final CldSapReturn request = CldSapKAccount.isRegisterUser(loginName,
                getSvrTime());
        CldHttpClient.get(request.url, ProtUserKuid.class,
                new ICldResponse<ProtUserKuid>() {

                    @Override
                    public void onResponse(ProtUserKuid jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtUserKuid.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_isRegUser");
                        CldLog.d("ols", errRes.errMsg + "_isRegUser");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // The returned kuid is cached in CldDalKAccount whenever a body was
                        // parsed, whatever the code.
                        if(jsonRes!=null){
                            CldLog.d("ols", jsonRes.kuid + "_isRegUser");
                            CldLog.d("ols", loginName + "_isRegUser");
                            CldDalKAccount.getInstance().setKuidRegUser(
                                    jsonRes.kuid);
                            if (isRegListener != null) {
                                boolean nRet = false;
                                // registered is reported true only when the error code is 101;
                                // every other code, including 0, yields false.
                                if (errRes.errCode == 101) {
                                    nRet = true;
                                }
                                isRegListener.onResult(errRes.errCode, nRet,
                                        jsonRes.kuid, loginName);
                            }
                        }else{
                            if (isRegListener != null) {
                                isRegListener.onResult(errRes.errCode,false, 0,
                                        loginName);
                            }
                        }
                    }

					// Transport failures report registered=false with kuid 0, with the code
					// produced by CldErrUtil.handlerException.
					@Override
					public void onErrorResponse(VolleyError error) {
						CldErrUtil.handlerException(error, errRes);
						if (null != isRegListener) {
							isRegListener.onResult(errRes.errCode, false, 0,
									loginName);
						}
					}

					@Override
					public void onGetReqKey(String reqkey) {
					}
				});
	}

    /**
     * Blocking SMS-based registration: sends an SMS and then polls the server with the same guid
     * for up to six attempts; returns early on code 0 or 201.
     */
    public CldSapReturn registerBySms(String password) {
        CldSapReturn errRes = new CldSapReturn();
        // A missing SIM gives 10100 and a missing network gives ERR_NET, both before any SMS is
        // sent.
        if (!CldPhoneManager.isSimReady()) {
            errRes.errCode = 10100;
            return errRes;
        }
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = CldErrUtil.ERR_NET;
            return errRes;
        }
        // The guid derived from the estimated server time ties the SMS to the polling requests
        // below, so it is generated once and reused by every attempt.
        String guid = CldSapUtil.getGuid(getSvrTime());
        int imSimType = CldOlsEnv.getInstance().getUimtype();
        String address = CldSapUtil.getSvrAddr(imSimType);
        // SMS text is three '|'-separated fields: the literal 3, the guid and the MD5 of the
        // password, sent to the address chosen by the SIM's uimtype.
        String sms = "3|" + guid + "|" + CldSapParser.MD5(password);
        CldSapUtil.sendSMS(address, sms, CldOlsEnv.getInstance().getContext());
        // Gives the SMS a one-second head start before the first poll.
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worst case is 6 polls with a 5-second pause after each failure, about 31 seconds in
        // total including the initial second; the last result is returned even if it is a failure.
        for (int i = 0; i < 6; i++) {
            String ip = CldSapUtil.getLocalIpAddress();
            errRes = CldSapKAccount.registerBySms(guid, ip);
            String strRtn = CldHttpClient.post(errRes.url, errRes.jsonPost);
            ProtUserRegister jsonRes = CldSapParser.parseJson(strRtn,
                    ProtUserRegister.class, errRes);
            CldLog.d("ols", errRes.errCode + "_regBySms");
            CldLog.d("ols", errRes.errMsg + "_regBySms");
            CldErrUtil.handleErr(errRes, null);
            errCodeFix(errRes);
            // Any parsed body updates the SMS-registration kuid and login name in CldDalKAccount,
            // even when the code is not yet a success.
            if (jsonRes != null) {
                jsonRes.protAes();
                CldDalKAccount.getInstance().setKuidRegSms(jsonRes.kuid);
                CldDalKAccount.getInstance().setLoginNameRegSms(
                        jsonRes.loginname);
            }
            if (errRes.errCode == 0 || errRes.errCode == 201) {
                return errRes;
            }else{
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return errRes;
    }

    /**
     * Blocking password login, synchronized so concurrent callers (for example cycleLogin and a
     * direct call) run one after another; returns the CldSapReturn so callers can branch on
     * errCode.
     */
    public synchronized CldSapReturn login(String loginName, String loginPwd,int pwdtype) {
        // The previous kuid and session are cleared before anything is checked, so even an early
        // return with 10100 or ERR_NET leaves no old identity behind.
        CldKAccountAPI.getInstance().cleanKuid();
        CldKAccountAPI.getInstance().cleanSession();
        CldSapReturn errRes = new CldSapReturn();
        
        // A duid of 0 means initDuid never completed; the login is refused with 10100 instead of
        // sending a request.
        long duid =  CldDalKAccount.getInstance().getDuid();
        if (0 == duid) {
            errRes.errCode = 10100;
            errRes.errMsg = "duid初始化失败";
            CldLog.e("ols","login duid is zero!");
            return errRes;
        }
        
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = CldErrUtil.ERR_NET;
            errRes.errMsg = "网络异常";
            return errRes;
        }

        // Status 1 marks an in-flight login; each result branch below either moves it to 2 or 0,
        // except code 910, which leaves it at 1.
        setLoginStatus(1);
        final long timestamp = getSvrTime();
        errRes = CldSapKAccount.login(loginName, loginPwd,
                CldOlsEnv.getInstance().getBussinessid(),pwdtype,
                timestamp,null,duid);
        String strRtn = CldHttpClient.post(errRes.url, errRes.jsonPost);
        ProtLogin jsonRes = CldSapParser.parseJson(strRtn, ProtLogin.class,
                errRes);
        CldLog.d("ols", errRes.errCode + "_login");
        CldLog.d("ols", errRes.errMsg + "_login");
        CldErrUtil.handleErr(errRes, null);
        // kaKeyFix is used here instead of errCodeFix, so a 500 or 501 from login does not start
        // sessionRelogin, which would call back into login through cycleLogin.
        kaKeyFix(errRes.errCode);
        // On success the old user info is wiped before the new identity is written, then protParse
        // fills the stored CldUserInfo from the same response; the password is stored exactly as
        // passed in, together with pwdtype, so cycleLogin can repeat the call later.
        if (jsonRes != null && errRes.errCode == 0) {
            jsonRes.protAes();
            CldDalKAccount.getInstance().cleanUserInfo();
            setLoginStatus(2);
            CldDalKAccount.getInstance().setLoginName(jsonRes.loginname);
            CldDalKAccount.getInstance().setLoginPwd(loginPwd);
            CldDalKAccount.getInstance().setPwdtype(pwdtype);
            CldDalKAccount.getInstance().setKuid(jsonRes.kuid);
            CldDalKAccount.getInstance().setSession(jsonRes.session);
            jsonRes.protParse(CldDalKAccount.getInstance().getCldUserInfo());
        }else if(errRes.errCode == 910){
            initSvrTime();
        } else {
            // Any other failure resets the status and wipes stored account data and password, so
            // cycleLogin's next attempt still uses the name and password it read before the loop.
            setLoginStatus(0);
            CldDalKAccount.getInstance().uninit();
            CldDalKAccount.getInstance().setLoginPwd("");
        }
        return errRes;
    }

    /**
     * Local logout happens immediately and unconditionally; the server request, if the network is
     * up, only decides which code reaches onLoginOutResult.
     */
    public void loginOut() {
        final CldSapReturn errRes = new CldSapReturn();
        // kuid and session are captured before uninit wipes them, because the logout request must
        // still name the session being closed.
        long kuid = CldDalKAccount.getInstance().getKuid();
        String session = CldDalKAccount.getInstance().getSession();
        setLoginStatus(0);
        CldDalKAccount.getInstance().uninit();
        CldDalKAccount.getInstance().setLoginPwd("");
        // Offline logout still counts locally; the listener just receives ERR_NET.
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = CldErrUtil.ERR_NET;
            if (listener != null) {
                listener.onLoginOutResult(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.loginOut(kuid, session,
                CldOlsEnv.getInstance().getBussinessid());
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_loginOut");
                        CldLog.d("ols", errRes.errMsg + "_loginOut");
                        CldErrUtil.handleErr(request, errRes);
                        // Only the key reset of kaKeyFix is applied; a 500 here would otherwise
                        // start a relogin right after logging out.
                        kaKeyFix(errRes.errCode);
                        if (listener != null) {
                            listener.onLoginOutResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onLoginOutResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Retry loop that logs in with the stored name, password and pwdtype until it succeeds, gets a
     * terminal error, or is interrupted; it blocks its thread and is started on the pool by
     * startAutoLogin and sessionRelogin.
     */
    public void cycleLogin(final IAutoLoginListener listener) {
        CldSapReturn errRes = new CldSapReturn();
        // Clearing kuid and session first means callers see no session while the relogin is
        // running.
        CldKAccountAPI.getInstance().cleanKuid();
        CldKAccountAPI.getInstance().cleanSession();
        // States reported to the listener: 0 before starting or when credentials are missing, 1
        // before each attempt and after each retryable failure, 2 on success, 3 on code 104, and 4
        // when interrupted.
        int loginState = 0;
        if (listener != null) {
            listener.onLoginStateChange(loginState, errRes);
        }
        // A stored pwdtype of 0 is replaced with 1 before it is passed to login.
        int loginType = CldDalKAccount.getInstance().getPwdtype();
        if (loginType == 0) {
            loginType = 1;
        }
        String loginName = CldDalKAccount.getInstance().getLoginName();
        String loginPwd = CldDalKAccount.getInstance().getLoginPwd();
        // Without both a stored name and password there is nothing to retry; state 0 is reported
        // again, now with errCode -1, and the method returns.
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd)) {
            errRes.errCode = -1;
            if (listener != null) {
                listener.onLoginStateChange(loginState, errRes);
            }
            return;
        }
        // Unlike initKey, slpTimer is set back to 5 at the end of every pass, so each retryable
        // failure waits 5 seconds.
        int slpTimer = 5;
        while (!interruptLogin) {
            loginState = 1;
            // errCode -3 is what the listener sees with state 1 while an attempt is in progress.
            errRes.errCode = -3;
            setLoginStatus(1);
            if (listener != null) {
                listener.onLoginStateChange(loginState, errRes);
            }
            // errRes is replaced by login's result, so later callbacks report the real server or
            // network code rather than -3.
            errRes = login(loginName, loginPwd, loginType);
            // interruptLogin is checked right after the blocking call so a stop requested during
            // the request wins over that request's result.
            if (interruptLogin) {
                loginState = 4;
                if (listener != null) {
                    listener.onLoginStateChange(loginState, errRes);
                }
                return;
            } else if (errRes.errCode == 104) {
                loginState = 3;
                if (listener != null) {
                    listener.onLoginStateChange(loginState, errRes);
                }
                interruptLogin = true;
            } else if (errRes.errCode == 0) {
                loginState = 2;
                if (listener != null) {
                    listener.onLoginStateChange(loginState, errRes);
                }
                interruptLogin = true;
                if (listener == null) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (errRes.errCode == 102 || errRes.errCode == 104) {
                switch (errRes.errCode) {
                case 102:
                    interruptLogin = true;
                    CldSetting.put("userName", "");
                    break;
                case 104:
                    interruptLogin = true;
                    CldSetting.put("password", "");
                    break;
                }
            } else {
                loginState = 1;
                if (listener != null) {
                    listener.onLoginStateChange(loginState, errRes);
                }
                int sleepSc = 0;
                while (sleepSc < slpTimer) {
                    try {
                        Thread.sleep(1000);
                        sleepSc++;
                        // An interrupt during the wait is reported as state 4 on each remaining
                        // one-second tick, and the outer loop then exits on its next condition
                        // check.
                        if (interruptLogin) {
                            loginState = 4;
                            if (listener != null) {
                                listener.onLoginStateChange(loginState, errRes);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            if (slpTimer >= 30) {
                slpTimer = 30;
            } else {
                slpTimer = 5;
            }
        }
    }

    /**
     * Clears the interrupt flag first so a previous interruptLogin() call does not stop the new
     * loop immediately, then runs cycleLogin on the pool.
     */
    public void startAutoLogin(final IAutoLoginListener listener) {
        interruptLogin = false;
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                cycleLogin(listener);
            }
        });
    }
    
    /**
     * Relogin triggered by errCodeFix on code 500; runs cycleLogin on the pool with no listener,
     * so its progress is not reported anywhere.
     */
    public void sessionRelogin() {
        interruptLogin = false;
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                cycleLogin(null);
            }
        });
    }

    /**
     * Refreshes the cached CldUserInfo of the logged-in account and reports the code to the
     * account listener; requires login status 2, otherwise reports 10100 without a request.
     */
    public void getUserInfo() {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onGetUserInfoResult(errRes.errCode);
            }
            return;
        }
        if(getLoginStatus() == 2){
            final CldSapReturn request = CldSapKAccount.getUserInfo(
                    CldDalKAccount.getInstance().getKuid(), CldDalKAccount
                            .getInstance().getSession(), CldOlsEnv.getInstance()
                            .getBussinessid());
            CldHttpClient.get(request.url, ProtUserInfo.class,
                    new ICldResponse<ProtUserInfo>() {

                        @Override
                        public void onResponse(ProtUserInfo jsonRes) {
                            CldSapParser.parseObject(jsonRes, ProtUserInfo.class,
                                    errRes);
                            CldLog.d("ols", errRes.errCode + "_getUserInfo");
                            CldLog.d("ols", errRes.errMsg + "_getUserInfo");
                            CldErrUtil.handleErr(request, errRes);
                            errCodeFix(errRes);
                            // When the response cannot be parsed, the listener is not called from
                            // onResponse at all.
                            if (jsonRes != null) {
                                CldUserInfo tempUserInfo = CldDalKAccount
                                        .getInstance().getCldUserInfo();
                                // The cached user info is overwritten only on code 0; for other
                                // codes the listener is told the code and the cache stays as it
                                // was.
                                if (errRes.errCode == 0) {
                                    jsonRes.protParse(tempUserInfo);
                                }
                                if (listener != null) {
                                    listener.onGetUserInfoResult(errRes.errCode);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CldErrUtil.handlerException(error, errRes);
                            if (listener != null) {
                                listener.onGetUserInfoResult(errRes.errCode);
                            }
                        }

                        @Override
                        public void onGetReqKey(String reqkey) {
                        }
                    });
        }else{
            // Not logged in: reported as 10100, and only when a listener is registered.
            if (listener != null) {
                errRes.errCode = 10100;
                listener.onGetUserInfoResult(errRes.errCode);
            }
        }
    }
    
    /**
     * Fetches another user's profile by kuid into a fresh CldUserInfo handed to the given
     * listener; the logged-in account's cache is not touched.
     */
    public void getUserInfoByKuid(final long kuid,final ICldGetUIListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                if (listener != null) {
                    listener.onGetUserInfo(errRes.errCode, null);
                }
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.getUserInfoByKuid(kuid,
                getSvrTime());
        CldHttpClient.get(request.url, ProtUserInfo.class,
                new ICldResponse<ProtUserInfo>() {

                    @Override
                    public void onResponse(ProtUserInfo jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtUserInfo.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_getUIbyKuid");
                        CldLog.d("ols", errRes.errMsg + "_getUIbyKuid");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (jsonRes != null) {
                            // On a non-zero code with a parsed body, the listener receives this
                            // empty CldUserInfo rather than null.
                            CldUserInfo tempUserInfo = new CldUserInfo();
                            if (errRes.errCode == 0) {
                                jsonRes.protParse(tempUserInfo);
                            }
                            if (listener != null) {
                                listener.onGetUserInfo(errRes.errCode,
                                        tempUserInfo);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onGetUserInfo(errRes.errCode, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    /**
     * Batch profile lookup returning a map from kuid to CldUserInfo; the request is built on the
     * caller's thread and sent as a blocking POST on the pool.
     */
    public void getUserInfosBykuids(final ICldGetUIsListener listener,final long... kuids){
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                if (listener != null) {
                    listener.onGetUserInfos(errRes.errCode, null);
                }
            }
            return;
        }
        // kuids is the varargs array; an empty call still builds and sends a request.
        final CldSapReturn request = CldSapKAccount.getUserInfosByKuids(getSvrTime(),kuids);
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread, so the listener is called from a pool thread;
                // errCodeFix is not applied on this path.
                String result = CldHttpClient.post(request.url, request.jsonPost);
                ProtUserInfos reponse = CldSapParser.parseJson(result, ProtUserInfos.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getUIsbyKuids");
                CldLog.d("ols", errRes.errMsg + "_getUIsbyKuids");
                CldErrUtil.handleErr(errRes, null);
                // A parsed body always yields a non-null map, empty unless the code is 0; only an
                // unparseable reply gives null.
                if (reponse != null) {
                    Map<Long, CldUserInfo> map = new HashMap<Long, CldUserInfo>();
                    if (errRes.errCode == 0) {
                        reponse.protParse(map,kuids);
                    }
                    if (listener != null) {
                        listener.onGetUserInfos(errRes.errCode,map);
                    }
                } else if (listener != null) {
                    listener.onGetUserInfos(errRes.errCode, null);
                }
            }

        });
    }
    
    /**
     * 根据kuids 获取多个用户的信息
     * @param kuids kuid数组
     * @param listener
     */
    public void getUserInfoByKuidLst(final long[] kuids,
            final ICldKGetUIsListener listener) {
        // Looks up several users by kuid and returns CldKuidUserInfoKV entries through an
        // asynchronous POST; null or empty input is rejected with 10100 before any request.
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        if (kuids == null || kuids.length <= 0) {
            if (listener != null) {
                errRes.errCode = 10100;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }

        // Timestamp comes from CldKAccountAPI.getSvrTime rather than this class's own getSvrTime.
        final long timestamp = CldKAccountAPI.getInstance().getSvrTime();
        // 去除kuids中小于等于0的项
        long[] validKuids = new long[kuids.length];
        // j counts the kept kuids; validKuids has room for all of them but only the first j
        // entries are used, so kuids {5, 0, -2, 7} leave j = 2 with 5 and 7.
        int j = 0;
        for (int i = 0; i < kuids.length; i++) {
            if (kuids[i] <= 0) {
                continue;
            } else {
                validKuids[j++] = kuids[i];
            }
        }

        // kuids字符串按“-”拼接成字符串
        String strKuids = "";
        // Joins the kept ids with '-' and no trailing separator: {5, 7} becomes "5-7"; if every id
        // was non-positive, j is 0 and the string stays empty, and the request is still sent.
        for (int i = 0; i < j; i++) {
            if(i == (j - 1)){
                strKuids += validKuids[i]; 
            }else{
                strKuids += validKuids[i] + "-";
            }
        }

        final CldSapReturn request = CldSapKAccount
                .getUserInfoByKuidLst(strKuids, timestamp);
        CldHttpClient.post(request.url, request.jsonPost,
                ProtGetUserInfoByKuids.class,
                new ICldResponse<ProtGetUserInfoByKuids>() {

                    @Override
                    public void onResponse(ProtGetUserInfoByKuids jsonRes) {
                        CldSapParser.parseObject(jsonRes,
                                ProtGetUserInfoByKuids.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_getUserInfoByKuidLst");
                        CldLog.d("ols", errRes.errMsg + "_getUserInfoByKuidLst");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (jsonRes != null) {
                            // Success here is judged on the response's own errcode and a non-empty
                            // data list, not on errRes.errCode.
                            if (jsonRes.errcode == 0 && jsonRes.data != null
                                    && jsonRes.data.size() > 0) {
                                List<CldKuidUserInfoKV> lstOfRes = new ArrayList<CldKuidUserInfoKV>();
                                for (int i = 0; i < jsonRes.data.size(); i++) {
                                    ProtKuidUseInfo userInfo = jsonRes.data.get(i);
                                    if (userInfo != null) {
                                        userInfo.protAes();
                                        // Entries are decrypted with protAes before checkValid,
                                        // and entries that fail the check are dropped silently, so
                                        // the list can be shorter than the request.
                                        if (userInfo.checkValid()) {
                                            CldKuidUserInfoKV tempKv = new CldKuidUserInfoKV();
                                            tempKv.kuid = userInfo.kuid;
                                            tempKv.loginName = userInfo.loginname;
                                            tempKv.mobile = userInfo.mobile;
                                            tempKv.photoUrl = userInfo.photo;
                                            tempKv.useralias = userInfo.useralias;
                                            tempKv.customVehicleNum = userInfo.custom_plate_num;
                                            tempKv.customVehicleType = userInfo.custom_type;
                                            lstOfRes.add(tempKv);
                                        }
                                    }
                                }
                                if (listener != null) {
                                    listener.onGetResult(0, lstOfRes);
                                }
                            } else {
                                // A valid reply with no data is reported as ERR_NODATA, distinct
                                // from ERR_PARSE for an unparseable body.
                                if (listener != null) {
                                    listener.onGetResult(CldErrUtil.ERR_NODATA, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(CldErrUtil.ERR_PARSE, null);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });

    }
    
    /**
     * Blocking loop that fetches the server time and stores the local-minus-server difference,
     * which getSvrTime subtracts; called at startup and by login and fastLogin on code 910.
     */
    public void initSvrTime() {
        CldSapReturn errRes = new CldSapReturn();
        boolean isInited = false;
        int slpTimer = 5;
        // Retries with no limit until a usable server time arrives, so it can block its caller
        // indefinitely while offline or failing.
        while (!isInited) {
            if (!CldPhoneNet.isNetConnected()) {
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    continue;
                }
                continue;
            }
            // Reuses errRes for each attempt, so only the latest attempt's code survives.
            errRes = CldSapKAccount.getKAconfig();
            String strRtn = CldHttpClient.get(errRes.url);
            ProtSvrTime jsonRes = CldSapParser.parseJson(strRtn, ProtSvrTime.class,
                    errRes);
            CldLog.d("ols", errRes.errCode + "_initSvrtime");
            CldLog.d("ols", errRes.errMsg + "_initSvrtime");
            CldErrUtil.handleErr(errRes, null);
            errCodeFix(errRes);
            if (jsonRes != null && jsonRes.data != null && errRes.errCode == 0) {
                // For example a local time of 1000 and a server time of 990 store a difference of
                // 10; getSvrTime then returns local time minus 10.
                long timeDif = CldSapUtil.getLocalTime()  - jsonRes.data.server_time;
                CldDalKAccount.getInstance().setTimeDif(timeDif);
                isInited = true;
            } else {
                int sleepSc = 0;
                while (sleepSc < slpTimer) {
                    try {
                        Thread.sleep(1000);
                        sleepSc++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            // Same growing backoff as initKey: failed attempts wait 5, 10, 15, 20, 25, then 30
            // seconds.
            if (slpTimer >= 30) {
                slpTimer = 30;
            } else {
                slpTimer += 5;
            }
        }
    }

    /**
     * Requests an SMS verification code; the business code decides whether the request is
     * anonymous or carries kuid, session and business id, and results go to onGetMobileVeriCode.
     */
    public void getMobileVeriCode(String mobile,
            CldBussinessCode bussinessCode,String oldmobile) {
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetMobileVeriCode(CldErrUtil.ERR_NET, bussinessCode);
            }
            return;
        }
        CldSapReturn sapReturn = new CldSapReturn();
        final long timeStamp = getSvrTime();
        switch (bussinessCode) {
        // Account-less cases: kuid 0, null session and business id -1.
        case REGISTER:
        case RESET_PWD:
        case FAST_LOGIN:
            sapReturn = CldSapKAccount.getMobileVeriCode(mobile, CldBussinessCode.valueOf(bussinessCode),
                    timeStamp, 0, null, -1, null);
            break;
        // Binding cases act on the logged-in account, so they pass the stored kuid and session.
        case BIND_MOBILE:
        case UNBIND_MOBILE:
            sapReturn = CldSapKAccount.getMobileVeriCode(mobile, CldBussinessCode.valueOf(bussinessCode),
                    timeStamp, CldDalKAccount.getInstance().getKuid(),
                    CldDalKAccount.getInstance().getSession(), CldOlsEnv
                            .getInstance().getBussinessid(),null);
            break;
        // Changing the phone number needs both the old and new number; if either is empty the
        // method returns without sending a request or calling the listener.
        case MODIFY_MOBILE:
            if(TextUtils.isEmpty(oldmobile) || TextUtils.isEmpty(mobile)){
                return;
            }
            // kaMobile is the number currently bound to the account according to
            // CldKAccountAPI.getBindMobile.
            String kaMobile  = CldKAccountAPI.getInstance().getBindMobile();
            // When isAccCallMobile is false, the bound number is sent as the old number whatever
            // oldmobile says.
            if(!CldOlsEnv.getInstance().isAccCallMobile()){
                sapReturn = CldSapKAccount.getMobileVeriCode(mobile, CldBussinessCode.valueOf(bussinessCode),
                        timeStamp, CldDalKAccount.getInstance().getKuid(),
                        CldDalKAccount.getInstance().getSession(), CldOlsEnv
                                .getInstance().getBussinessid(),kaMobile);
            }else{
                // Matching old number: normal modify request with the bound number as the old one.
                if (oldmobile.equals(kaMobile)) {
                    sapReturn = CldSapKAccount.getMobileVeriCode(mobile,
                            CldBussinessCode.valueOf(bussinessCode), timeStamp, CldDalKAccount
                                    .getInstance().getKuid(), CldDalKAccount
                                    .getInstance().getSession(), CldOlsEnv
                                    .getInstance().getBussinessid(), kaMobile);
                } else if(TextUtils.isEmpty(kaMobile)){
                    // No number bound yet: the literal 102 is passed in place of the business code
                    // value and no old number is sent.
                    sapReturn = CldSapKAccount.getMobileVeriCode(mobile,
                            102, timeStamp, CldDalKAccount
                                    .getInstance().getKuid(), CldDalKAccount
                                    .getInstance().getSession(), CldOlsEnv
                                    .getInstance().getBussinessid(), null);
                } else if (!mobile.equals(kaMobile)) {
                    // The modify request is sent only when the new number differs from the bound
                    // one; if mobile equals kaMobile while oldmobile differs, no branch matches
                    // and sapReturn keeps its default value.
                    sapReturn = CldSapKAccount.getMobileVeriCode(mobile,
                            CldBussinessCode.valueOf(bussinessCode), timeStamp, CldDalKAccount
                                    .getInstance().getKuid(), CldDalKAccount
                                    .getInstance().getSession(), CldOlsEnv
                                    .getInstance().getBussinessid(), kaMobile);
                }
            }
            break;
        // An unsupported business code leaves sapReturn at its default value and only logs; the
        // GET below is still issued with whatever url it holds.
        default:
            CldLog.e("ols", "unsupport type!");
            break;
        }
        // request copies only the url, so it carries no JSON body, matching the GET that follows.
        final CldSapReturn errRes = new CldSapReturn();
        final CldSapReturn request = new CldSapReturn();
        request.url = sapReturn.url;
        CldHttpClient.get(request.url, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_getMobileVericode");
                        CldLog.d("ols", errRes.errMsg + "_getMobileVericode");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (listener != null) {
                            listener.onGetMobileVeriCode(errRes.errCode,
                                    bussinessCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onGetMobileVeriCode(errRes.errCode,
                                    bussinessCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });

    }

    /**
     * Verifies an SMS code for the given business code and reports onCheckMobileVeriCode; it needs
     * no login state.
     */
    public void checkMobileVeriCode(String mobile, String verifycode,
            final CldBussinessCode bussinessCode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onCheckMobileVeriCode(errRes.errCode, bussinessCode);
            }
            return;
        }
        // Uses CldKAccountAPI's server time estimate for the timestamp.
        final long timeStamp = CldKAccountAPI.getInstance().getSvrTime();
        final CldSapReturn request = CldSapKAccount.checkMobileVeriCode(mobile,
                verifycode, CldBussinessCode.valueOf(bussinessCode), timeStamp);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_checkMcode");
                        CldLog.d("ols", errRes.errMsg + "_checkMcode");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // An unparseable reply produces no callback from onResponse.
                        if (jsonRes != null) {
                            if (listener != null) {
                                listener.onCheckMobileVeriCode(errRes.errCode,
                                        bussinessCode);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onCheckMobileVeriCode(errRes.errCode,
                                    bussinessCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    /**
     * Email counterpart of checkMobileVeriCode with the same flow; an unparseable reply likewise
     * produces no callback.
     */
    public void checkEmailVeriCode(String email, String verifycode,
            final CldBussinessCode bussinessCode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onCheckEmailVeriCode(errRes.errCode, bussinessCode);
            }
            return;
        }
        final long timeStamp = CldKAccountAPI.getInstance().getSvrTime();
        final CldSapReturn request = CldSapKAccount.checkEmailVeriCode(email,
                verifycode, CldBussinessCode.valueOf(bussinessCode), timeStamp);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_checkEmail");
                        CldLog.d("ols", errRes.errMsg + "_checkEmail");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (jsonRes != null) {
                            if (listener != null) {
                                listener.onCheckEmailVeriCode(errRes.errCode,
                                        bussinessCode);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onCheckEmailVeriCode(errRes.errCode,
                                    bussinessCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    /**
     * Requests an email verification code; REGISTER and RESET_PWD are anonymous, the bind, modify
     * and unbind cases use the stored kuid and session.
     */
    public void getEmailVeriCode(String email, CldBussinessCode bussinessCode) {
        // The timestamp is taken before the network check, unlike the mobile variant.
        final long timeStamp = getSvrTime();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetEmailVeriCode(CldErrUtil.ERR_NET, bussinessCode);
            }
            return;
        }
        CldSapReturn sapReturn = new CldSapReturn();
        switch (bussinessCode) {
        case REGISTER:
        case RESET_PWD:
            sapReturn = CldSapKAccount.getEmailVeriCode(email, CldBussinessCode.valueOf(bussinessCode),
                    timeStamp, 0, null, -1);
            break;
        case BIND_EMAIL:
        case MODIFY_EMAIL:
        case UNBIND_EMAIL:
            sapReturn = CldSapKAccount.getEmailVeriCode(email, CldBussinessCode.valueOf(bussinessCode),
                    timeStamp, CldDalKAccount.getInstance().getKuid(),
                    CldDalKAccount.getInstance().getSession(), CldOlsEnv
                            .getInstance().getBussinessid());
            break;
        // Other business codes leave sapReturn at its default value, and the GET below still runs.
        default:
            CldLog.e("ols", "unsupport type!");
            break;
        }
        final CldSapReturn errRes = new CldSapReturn();
        final CldSapReturn request = new CldSapReturn();
        request.url = sapReturn.url;
        CldHttpClient.get(request.url, ProtBase.class,
                new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_getEmaiVericode");
                        CldLog.d("ols", errRes.errMsg + "_getEmaiVericode");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (null != listener) {
                            listener.onGetEmailVeriCode(errRes.errCode,
                                    bussinessCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onGetEmailVeriCode(errRes.errCode,
                                    bussinessCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Registers an account with a phone number, password and SMS code; results go to onRegister
     * with the new kuid and login name.
     */
    public void register(final String mobile,final String password,String verifyCode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onRegister(errRes.errCode, 0, null);
            }
            return;
        }

        // The device's local IP address is sent along with the registration.
        String ip = CldSapUtil.getLocalIpAddress();
        final CldSapReturn request = CldSapKAccount.register(mobile,
                password, verifyCode, null, ip);
        CldHttpClient.post(request.url, request.jsonPost,
                ProtUserRegister.class, new ICldResponse<ProtUserRegister>() {
                    @Override
                    public void onResponse(ProtUserRegister jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtUserRegister.class,errRes);
                        CldLog.d("ols", errRes.errCode + "_regbycode");
                        CldLog.d("ols", errRes.errMsg + "_regbycode");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                    	// The body is decrypted with protAes before kuid and login name are read
                    	// from it and stored as the registration values.
                    	if (jsonRes != null) {
                    		jsonRes.protAes();
                            CldDalKAccount.getInstance()
                                    .setLoginNameReg(jsonRes.loginname);
                            CldDalKAccount.getInstance().setKuidReg(
                                    jsonRes.kuid);
                        }
                        // The kuid and name reported are read back from CldDalKAccount, so when no
                        // body was parsed they are whatever the last stored registration left
                        // there.
                        if (listener != null) {
                            listener.onRegister(errRes.errCode,
                                    CldDalKAccount.getInstance().getKuidReg(),
                                    CldDalKAccount.getInstance()
                                            .getLoginNameReg());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (listener != null) {
                            listener.onRegister(errRes.errCode, 0, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    /**
     * Resets the password of an email account using its verification code; the account's stored
     * data is not changed here.
     */
    public void retrievePwdByEmail(final String email,final String newpwd,final String verifycode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onRetrievePwdByEmail(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.retrievePwdByEmail(email,verifycode,newpwd);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_resetPwdByEmail");
                        CldLog.d("ols", errRes.errMsg + "_resetPwdByEmail");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (listener != null) {
                            listener.onRetrievePwdByEmail(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onRetrievePwdByEmail(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Resets the password of a mobile account using an SMS code; like the email variant, it only
     * reports the code.
     */
    public void retrievePwdByMobile(final String mobile,final String newPwd,final String verifyCode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onRetrievePwdByMobile(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.retrievePwdByMobile(mobile,
                newPwd, verifyCode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_resetPwdByCode");
                        CldLog.d("ols", errRes.errMsg + "_resetPwdByCode");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (listener != null) {
                            listener.onRetrievePwdByMobile(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onRetrievePwdByMobile(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Changes the password of the logged-in account, passing 1 as the last argument of the request
     * builder.
     */
    public void revisePwd(final String oldPwd, final String newPwd) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onRevisePwd(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.revisePwd(oldPwd, newPwd,
                CldDalKAccount.getInstance().getKuid(), CldDalKAccount
                        .getInstance().getSession(), CldOlsEnv.getInstance()
                        .getBussinessid(),1);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_revisePwd");
                        CldLog.d("ols", errRes.errMsg + "_revisePwd");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // On success the stored password becomes MD5(newPwd), so a later
                        // cycleLogin retries with the new value rather than the old one.
                        if (errRes.errCode == 0) {
                            CldDalKAccount.getInstance().setLoginPwd(
                                    CldSapParser.MD5(newPwd));
                        }
                        if (listener != null) {
                            listener.onRevisePwd(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onRevisePwd(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    /**
     * Replaces the generated fast-login password of the logged-in account with a user-chosen one,
     * passing 2 as the last argument of the request builder.
     */
    public void revisePwdByFastPwd(final String newPwd) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onRevisePwdByFastLogin(errRes.errCode);
            }
            return;
        }
        // The old password sent is the stored one, which after fastLogin, getLoginStatusByQRcode
        // or thirdLogin is the generated fast-login password.
        String oldPwd = CldDalKAccount.getInstance().getLoginPwd();
        final CldSapReturn request = CldSapKAccount.revisePwd(oldPwd, newPwd,
                CldDalKAccount.getInstance().getKuid(), CldDalKAccount
                        .getInstance().getSession(), CldOlsEnv.getInstance()
                        .getBussinessid(),2);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_revisePwd");
                        CldLog.d("ols", errRes.errMsg + "_revisePwd");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // After success the account is stored as pwdtype 1 with MD5(newPwd), so
                        // cycleLogin stops using the generated password.
                        if (errRes.errCode == 0) {
                            CldDalKAccount.getInstance().setLoginPwd(
                                    CldSapParser.MD5(newPwd));
                            CldDalKAccount.getInstance().setPwdtype(1);
                        }
                        if (listener != null) {
                            listener.onRevisePwdByFastLogin(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onRevisePwdByFastLogin(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Profile update driven by a CldUpdateUserInfoParm that reports to the per-call
     * ICldResultListener, which shadows the account-wide listener field.
     */
    public void updateUserInfo(final CldUpdateUserInfoParm parm,ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        // A null parm is reported as 10100 before the network check.
        if (parm == null) {
            CldLog.e("ols", "updateUserInfo parm is null!");
            if (null != listener) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (null != listener) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        // The fields fixed at -1 and null are not supplied by this overload.
        final CldSapReturn request = CldSapKAccount.updateUserInfo(
                CldDalKAccount.getInstance().getKuid(),
                CldDalKAccount.getInstance().getSession(),
                CldOlsEnv.getInstance().getBussinessid(),parm.username,
                parm.useralias, parm.email, parm.mobile, parm.sex,
                -1, null,null, parm.photoData, parm.pId,parm.cId,parm.dId,parm.address,parm.customVehicleNum,parm.customVehicleType);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_updateUserInfo");
                        CldLog.d("ols", errRes.errMsg + "_updateUserInfo");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // After success the cached CldUserInfo is patched in place: sex when it is
                        // not -1, text fields when non-empty, so unset fields keep their old
                        // cached values.
                        if (errRes.errCode == 0) {
                            if (-1 != parm.sex) {
                                CldDalKAccount.getInstance().getCldUserInfo()
                                        .setSex(parm.sex);
                            }
                            if (!TextUtils.isEmpty(parm.useralias)) {
                                CldDalKAccount.getInstance().getCldUserInfo()
                                        .setUserAlias(parm.useralias);
                            }
                            if (!TextUtils.isEmpty(parm.customVehicleNum)) {
                                CldDalKAccount.getInstance().getCldUserInfo()
                                        .setCustomVehicleNum(parm.customVehicleNum);
                            }
                            if (!TextUtils.isEmpty(parm.customVehicleType)) {
                                CldDalKAccount.getInstance().getCldUserInfo()
                                        .setCustomVehicleType(parm.customVehicleType);
                            }
                            // A new photo is not copied into the cache; getUserInfo refetches the
                            // whole profile and reports to the account-wide listener, not to the
                            // per-call one.
                            if(null!=parm.photoData){
                                getUserInfo();
                            }
                        }
                        if (null != listener) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Older profile update overload that reports to the account-wide listener's onUpdateUserInfo
     * and cannot set the custom vehicle fields.
     */
    public void updateUserInfo(final String username,final String useralias,
            final String email, final String mobile,
            final int sex,final byte[] photoData, int provinceId,int countryId,int districtId,String address
            ) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onUpdateUserInfo(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.updateUserInfo(
                CldDalKAccount.getInstance().getKuid(),
                CldDalKAccount.getInstance().getSession(),
                CldOlsEnv.getInstance().getBussinessid(),username,useralias,
                email, mobile, sex,
                -1, null,null,photoData,provinceId,countryId,districtId,address,null,null);
        // The JSON body is passed through CldSapUtil.getUrlEncodeString before posting, which the
        // parm-based overload does not do.
        String postJson = CldSapUtil.getUrlEncodeString(request.jsonPost);
        CldHttpClient.post(request.url, postJson, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_updateUserInfo");
                        CldLog.d("ols", errRes.errMsg + "_updateUserInfo");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // Only sex and alias are patched into the cache after success; other
                        // submitted fields are not reflected until getUserInfo runs.
                        if (errRes.errCode == 0) {
                            if (-1 != sex) {
                                CldDalKAccount.getInstance().getCldUserInfo()
                                        .setSex(sex);
                            }
                            if (!TextUtils.isEmpty(useralias)) {
                                CldDalKAccount.getInstance().getCldUserInfo()
                                        .setUserAlias(useralias);
                            }
                        }
                        if (listener != null) {
                            listener.onUpdateUserInfo(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onUpdateUserInfo(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    
    

    /**
     * Binds a phone number to the logged-in account with an SMS code.
     */
    public void bindMobile(final String mobile,final String verifycode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onBindMobile(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.bindMobile(CldDalKAccount
                .getInstance().getKuid(), CldDalKAccount.getInstance()
                .getSession(), CldOlsEnv.getInstance().getBussinessid(), mobile,
                verifycode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_bindMobile");
                        CldLog.d("ols", errRes.errMsg + "_bindMobile");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // On success the cache records the new number and sets its bind flag to 1;
                        // the listener gets the same code either way.
                        if (errRes.errCode == 0) {
                            CldDalKAccount.getInstance().getCldUserInfo().setMobile(mobile);
                            CldDalKAccount.getInstance().getCldUserInfo().setMobileBind(1);
                            if (listener != null) {
                                listener.onBindMobile(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onBindMobile(errRes.errCode);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onBindMobile(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Email counterpart of bindMobile: on success the cached email and its bind flag are updated.
     */
    public void bindEmail(final String email,final String verifycode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onBindEmail(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.bindEmail(CldDalKAccount
                .getInstance().getKuid(), CldDalKAccount.getInstance()
                .getSession(), CldOlsEnv.getInstance().getBussinessid(), email,
                verifycode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_bindEmail");
                        CldLog.d("ols", errRes.errMsg + "_bindEmail");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (errRes.errCode == 0) {
                            CldDalKAccount.getInstance().getCldUserInfo().setEmail(email);
                            CldDalKAccount.getInstance().getCldUserInfo().setEmailBind(1);
                            if (listener != null) {
                                listener.onBindEmail(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onBindEmail(errRes.errCode);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onBindEmail(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Unbinds a phone number; unlike binding, the cached CldUserInfo is not changed on success.
     */
    public void unbindMobile(final String mobile,final String verifycode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onUnbindMobile(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.unbindMobile(
                CldDalKAccount.getInstance().getKuid(),
                CldDalKAccount.getInstance().getSession(),
                CldOlsEnv.getInstance().getBussinessid(), mobile, verifycode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,
                                errRes);
                        CldLog.d("ols", errRes.errCode + "_unbindMobile");
                        CldLog.d("ols", errRes.errMsg + "_unbindMobile");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (listener != null) {
                            listener.onUnbindMobile(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onUnbindMobile(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Unbinds an email; the cached user info is left as it is.
     */
    public void unbindEmail(final String email,final String verifycode) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onUnbindEmail(errRes.errCode);
            }
            return;
        }
        final CldSapReturn request = CldSapKAccount.unbindEmail(
                CldDalKAccount.getInstance().getKuid(),
                CldDalKAccount.getInstance().getSession(),
                CldOlsEnv.getInstance().getBussinessid(), email, verifycode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,errRes);
                        CldLog.d("ols", errRes.errCode + "_unbindEmail");
                        CldLog.d("ols", errRes.errMsg + "_unbindEmail");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (listener != null) {
                            listener.onUnbindEmail(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onUnbindEmail(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Replaces the bound phone number; there is no connectivity check here, so results arrive only
     * through the two callbacks.
     */
    public void reviseMobile(final String mobile, final String oldmobile,
            String verifycode) {
        final CldSapReturn errRes = new CldSapReturn();
        final CldSapReturn request = CldSapKAccount.reviseMobile(
                CldDalKAccount.getInstance().getKuid(), CldDalKAccount
                        .getInstance().getSession(), CldOlsEnv.getInstance()
                        .getBussinessid(), oldmobile, mobile, verifycode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,errRes);
                        CldLog.d("ols", errRes.errCode + "_reviseMobile");
                        CldLog.d("ols", errRes.errMsg + "_reviseMobile");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // On success the cache holds the new number and a bind flag of 1.
                        if (errRes.errCode == 0) {
                            CldDalKAccount.getInstance().getCldUserInfo().setMobile(mobile);
                            CldDalKAccount.getInstance().getCldUserInfo().setMobileBind(1);
                            if (listener != null) {
                                listener.onUpdateMobile(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onUpdateMobile(errRes.errCode);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onUpdateMobile(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
        
    }
    
    /**
     * Email counterpart of reviseMobile, also without a connectivity check; on success the cached
     * email and bind flag are updated.
     */
    public void reviseEmail(final String email, final String oldEmail,
            String verifycode) {
        final CldSapReturn errRes = new CldSapReturn();
        final CldSapReturn request = CldSapKAccount.reviseEmail(
                CldDalKAccount.getInstance().getKuid(), CldDalKAccount
                        .getInstance().getSession(), CldOlsEnv.getInstance()
                        .getBussinessid(), oldEmail, email, verifycode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(ProtBase jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtBase.class,errRes);
                        CldLog.d("ols", errRes.errCode + "_reviseEmail");
                        CldLog.d("ols", errRes.errMsg + "_reviseEmail");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (errRes.errCode == 0) {
                            CldDalKAccount.getInstance().getCldUserInfo().setEmail(email);
                            CldDalKAccount.getInstance().getCldUserInfo().setEmailBind(1);
                            if (listener != null) {
                                listener.onUpdateEmail(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onUpdateEmail(errRes.errCode);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onUpdateEmail(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }

    /**
     * Logs in with a phone number and SMS code; a generated password is registered at the same
     * time, stored on success with pwdtype 2 so cycleLogin can reuse it.
     */
    public void fastLogin(final String mobile,String verfiycode) {
        // Old kuid and session are cleared even when the method then stops for lack of network.
        CldKAccountAPI.getInstance().cleanKuid();
        CldKAccountAPI.getInstance().cleanSession();
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onLoginResult(errRes.errCode, CldLoginType.FASTLOGIN);
            }
            return;
        }

        // Kept in a final local because the callback must store exactly the password that was
        // sent.
        final String fastloginpwd = randomFastLoginPwd();
        // Status 1 covers the asynchronous request; every callback path moves it to 2 or 0, except
        // code 910.
        setLoginStatus(1);
        final CldSapReturn request = CldSapKAccount.fastLogin(mobile, verfiycode,
                fastloginpwd, CldDalKAccount.getInstance().getDuid(),CldOlsEnv.getInstance().getBussinessid());
        CldHttpClient.post(request.url, request.jsonPost, ProtLogin.class,
                new ICldResponse<ProtLogin>() {
                    @Override
                    public void onResponse(ProtLogin jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtLogin.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_fastLogin");
                        CldLog.d("ols", errRes.errMsg + "_fastLogin");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        if (jsonRes != null) {
                            // Success writes the same identity fields as login, but with the
                            // generated password and pwdtype 2.
                            if (errRes.errCode == 0) {
                                jsonRes.protAes();
                                CldDalKAccount.getInstance().cleanUserInfo();
                                setLoginStatus(2);
                                CldDalKAccount.getInstance().setLoginName(jsonRes.loginname);
                                CldDalKAccount.getInstance().setLoginPwd(fastloginpwd);
                                CldDalKAccount.getInstance().setPwdtype(2);
                                CldDalKAccount.getInstance().setKuid(jsonRes.kuid);
                                CldDalKAccount.getInstance().setSession(jsonRes.session);
                                jsonRes.protParse(CldDalKAccount.getInstance()
                                        .getCldUserInfo());
                            }else if(errRes.errCode == 910){
                                // initSvrTime is a blocking loop and here it runs inside the
                                // response callback, so that callback thread waits until a server
                                // time is obtained; the status stays 1 and the listener is still
                                // told 910 afterwards.
                                initSvrTime();
                            }else{
                                setLoginStatus(0);
                                CldDalKAccount.getInstance().uninit();
                                CldDalKAccount.getInstance().setLoginPwd("");
                            }
                            if (listener != null) {
                                listener.onLoginResult(errRes.errCode, CldLoginType.FASTLOGIN);
                            }
                        } else {
                            // No parsed body: only the status is reset; stored account data is not
                            // wiped in this branch.
                            setLoginStatus(0);
                            if (listener != null) {
                                listener.onLoginResult(errRes.errCode, CldLoginType.FASTLOGIN);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        // Transport failures also reset the status to 0 so it does not stay at 1.
                        setLoginStatus(0);
                        if (null != listener) {
                            listener.onLoginResult(errRes.errCode, CldLoginType.FASTLOGIN);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                        // The request key from the HTTP layer is published to CldOlsInterface
                        // under 10001; this is the only request in this class that forwards it.
                        CldOlsInterface.getInstance().putKeyValue(10001, reqkey);
                    }
                });
    }

    /**
     * Requests a QR code for another device to scan; the returned guid, creation time and image
     * are stored in CldDalKAccount and the code is reported to onGetQRcodeResult.
     */
    public void getQRcode(int QRsideLength) {
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                listener.onGetQRcodeResult(errRes.errCode);
            }
            return;
        }
        // The generated password is kept in tempFastLoginPwd because getLoginStatusByQRcode needs
        // it once the scan succeeds.
        String fastloginpwd = randomFastLoginPwd();
        tempFastLoginPwd = fastloginpwd;
        // img 0 with size -1 asks for no image when the side length is not positive.
        int img = 0;
        int size = -1;
        // size is the side length divided by 25, at least 1: 200 gives 8, 60 gives 2 and 10 gives
        // 1.
        if(QRsideLength > 0){
            img = 1;
            size = QRsideLength/25;
            size = size < 1 ? 1 : size;
        }
        final CldSapReturn request = CldSapKAccount.getQRcode(CldOlsEnv
                .getInstance().getBussinessid(), fastloginpwd, img, size, getSvrTime(),CldDalKAccount.getInstance().getDuid());
        CldHttpClient.get(request.url, ProtQrCode.class,
                new ICldResponse<ProtQrCode>() {
                    @Override
                    public void onResponse(ProtQrCode jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtQrCode.class,errRes);
                        CldLog.d("ols", errRes.errCode + "_getQRcode");
                        CldLog.d("ols", errRes.errMsg + "_getQRcode");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // QR data is stored only on code 0 with a parsed body; otherwise the old
                        // guid and image remain.
                        if (jsonRes != null && errRes.errCode == 0) {
                            CldDalKAccount.getInstance().setGuid(jsonRes.guid);
                            CldDalKAccount.getInstance().setCreateTime(
                                    jsonRes.create_time);
                            CldDalKAccount.getInstance().setImgdata(
                                    jsonRes.imgdata);
                        }
                        if (listener != null) {
                            listener.onGetQRcodeResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onGetQRcodeResult(errRes.errCode);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
    }
    
    /**
     * Run on the device that is already logged in: confirms the guid taken from a scanned QR code
     * using this account's kuid and session.
     */
    public void loginByQRcode(String guid,final IQRLoginResultListener qrlistener) {
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            if (qrlistener != null) {
                errRes.errCode = CldErrUtil.ERR_NET;
                qrlistener.onLoginByQRcodeResult(errRes.errCode);
            }
            return;
        }
        // Without status 2 there is no session to confirm with, so -1 is reported without a
        // request.
        if(getLoginStatus() == 2){
            final CldSapReturn request = CldSapKAccount.loginByQRcode(
                    CldDalKAccount.getInstance().getKuid(), CldDalKAccount
                            .getInstance().getSession(), CldOlsEnv.getInstance()
                            .getBussinessid(), guid);
            CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
                    new ICldResponse<ProtBase>() {
                        @Override
                        public void onResponse(ProtBase jsonRes) {
                            CldSapParser.parseObject(jsonRes, ProtBase.class, errRes);
                            CldLog.d("ols", errRes.errCode + "_loginByQR");
                            CldLog.d("ols", errRes.errMsg + "_loginByQR");
                            CldErrUtil.handleErr(request, errRes);
                            errCodeFix(errRes);
                            if (qrlistener != null) {
                                qrlistener.onLoginByQRcodeResult(errRes.errCode);
                            }
                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CldErrUtil.handlerException(error, errRes);
                            if (null != qrlistener) {
                                qrlistener.onLoginByQRcodeResult(errRes.errCode);
                            }
                        }
                            
                        @Override
                        public void onGetReqKey(String reqkey) {
                        }
                    });
        }else{
            errRes.errCode = -1;
            if (qrlistener != null) {
                qrlistener.onLoginByQRcodeResult(errRes.errCode);
            }
        }
    }
    
    /**
     * Blocking poll for whether the QR code for guid has been confirmed; on success it logs this
     * device in with the password generated by getQRcode.
     */
    public CldSapReturn getLoginStatusByQRcode(String guid){
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = CldErrUtil.ERR_NET;
            return errRes;
        }
        CldSapReturn sapRes = CldSapKAccount.getLoginStatusByQRcode(guid);
        String strRtn = CldHttpClient.get(sapRes.url);
        ProtLogin jsonRes = CldSapParser.parseJson(strRtn, ProtLogin.class,
                sapRes);
        CldLog.d("ols", sapRes.errCode + "_getLoginStatus");
        CldLog.d("ols", sapRes.errMsg + "_getLoginStatus");
        CldErrUtil.handleErr(sapRes, null);
        errCodeFix(sapRes);
        // Requires a non-empty tempFastLoginPwd, so it completes a login only after getQRcode ran
        // in this session and uninit has not cleared it since.
        if (jsonRes != null && !TextUtils.isEmpty(tempFastLoginPwd) && sapRes.errCode == 0) {
            jsonRes.protAes();
            CldDalKAccount.getInstance().cleanUserInfo();
            setLoginStatus(2);
            CldDalKAccount.getInstance().setLoginName(jsonRes.loginname);
            CldDalKAccount.getInstance().setLoginPwd(tempFastLoginPwd);
            CldDalKAccount.getInstance().setPwdtype(2);
            CldDalKAccount.getInstance().setKuid(jsonRes.kuid);
            CldDalKAccount.getInstance().setSession(jsonRes.session);
            jsonRes.protParse(CldDalKAccount.getInstance().getCldUserInfo());
        }
        return sapRes;
    }
    
    
    /**
     * Logs in with a third-party openid, which is sent only as its MD5 hash together with the
     * login type, a generated password and the duid.
     */
    public void thirdLogin(String openid,CldThirdLoginType cldThirdLoginType){
        CldKAccountAPI.getInstance().cleanKuid();
        CldKAccountAPI.getInstance().cleanSession();
        CldSapReturn errRes = new CldSapReturn();
        if (!CldPhoneNet.isNetConnected()) {
            errRes.errCode = CldErrUtil.ERR_NET;
            if (listener != null) {
                listener.onLoginResult(errRes.errCode, CldLoginType.THIRDLOGIN);
            }
            return;
        }
        
        // As with fastLogin, this generated password is stored with pwdtype 2 when the login
        // succeeds.
        final String fastloginpwd = randomFastLoginPwd();
        final CldSapReturn request = CldSapKAccount.thirdLogin(
                CldSapParser.MD5(openid), CldThirdLoginType.valueOf(cldThirdLoginType), fastloginpwd,
                CldOlsEnv.getInstance().getBussinessid(), CldDalKAccount
                        .getInstance().getDuid());
        CldHttpClient.post(request.url, request.jsonPost, ProtLogin.class,
                new ICldResponse<ProtLogin>() {
                    @Override
                    public void onResponse(ProtLogin jsonRes) {
                        CldSapParser.parseObject(jsonRes, ProtLogin.class, errRes);
                        CldLog.d("ols", errRes.errCode + "_thirdLogin");
                        CldLog.d("ols", errRes.errMsg + "_thirdLogin");
                        CldErrUtil.handleErr(request, errRes);
                        errCodeFix(errRes);
                        // Unlike login and fastLogin, the status is not set to 1 beforehand and a
                        // failure does not reset it or wipe stored data.
                        if (jsonRes != null && errRes.errCode==0) {
                            jsonRes.protAes();
                            CldDalKAccount.getInstance().cleanUserInfo();
                            setLoginStatus(2);
                            CldDalKAccount.getInstance().setLoginName(jsonRes.loginname);
                            CldDalKAccount.getInstance().setLoginPwd(fastloginpwd);
                            CldDalKAccount.getInstance().setPwdtype(2);
                            CldDalKAccount.getInstance().setKuid(jsonRes.kuid);
                            CldDalKAccount.getInstance().setSession(jsonRes.session);
                            jsonRes.protParse(CldDalKAccount.getInstance()
                                    .getCldUserInfo());
                        }
                        if (listener != null) {
                            listener.onLoginResult(errRes.errCode, CldLoginType.THIRDLOGIN);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldErrUtil.handlerException(error, errRes);
                        if (null != listener) {
                            listener.onLoginResult(errRes.errCode, CldLoginType.THIRDLOGIN);
                        }
                    }

                    @Override
                    public void onGetReqKey(String reqkey) {
                    }
                });
        
    }

    /**
     * Only sets the flag; cycleLogin sees it after its current request returns or on its next
     * one-second tick.
     */
    public void interruptLogin() {
        interruptLogin = true;
    }

    /**
     * Estimated server time: local time minus the difference stored by initSvrTime, so a local
     * 1050 with a stored 10 gives 1040; before initSvrTime runs it is whatever difference
     * CldDalKAccount holds.
     */
    public long getSvrTime() {
        return CldSapUtil.getLocalTime()
                - CldDalKAccount.getInstance().getTimeDif();
    }

    /**
     * Fast-login password: MD5 of CldSapUtil.genRandomNum(8), freshly generated on every call.
     */
    public String randomFastLoginPwd() {
        return CldSapParser.MD5(CldSapUtil.genRandomNum(8));
    }
    
    /**
     * Installs a login obtained elsewhere; ignored when this instance is already at status 2 or
     * loginInfo is null.
     */
    public void setLoginInfo(CldLoginInfo loginInfo){
        if(getLoginStatus()!=2 && loginInfo!=null){
            // 清空旧的用户信息
            CldDalKAccount.getInstance().cleanUserInfo();
            
         // 设置kuid、session
            CldDalKAccount.getInstance().setKuid(loginInfo.kuid);
            CldDalKAccount.getInstance().setSession(loginInfo.session);
            // The status is set before the optional user info is stored, so a concurrent reader
            // may briefly see status 2 with an empty profile.
            getInstance().setLoginStatus(2);
            
            // Without user info in loginInfo, the cleared profile stays empty until getUserInfo is
            // called.
            if (loginInfo.userInfo != null) {
                CldDalKAccount.getInstance().setCldUserInfo(loginInfo.userInfo);
            }
        }
    }
    
    /**
     * Gson target used by parseSession; only the session field is read from the JSON body.
     */
    @SuppressWarnings("unused")
    public static class ProtSession{
        public String session;
    }
    
    /**
     * Extracts the session that a built request carries: first from its JSON body, otherwise from
     * the url's session parameter, and falls back to the stored session when res is null or has
     * neither.
     */
    public String parseSession(CldSapReturn res){
        String session ="";
        // The JSON body takes precedence; a request that has both a body and a url never has its
        // url examined.
        if(res!=null && (!TextUtils.isEmpty(res.jsonPost) || !TextUtils.isEmpty(res.url))){
            if(!TextUtils.isEmpty(res.jsonPost)){
                // If Gson throws, pSession stays null and an empty session is returned; a body
                // without a session field returns null.
                ProtSession pSession = null;
                try {
                    Gson gson = new Gson();
                    pSession = gson.fromJson(res.jsonPost, ProtSession.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(pSession!=null){
                    session = pSession.session;
                    CldLog.d("ols_kaccount","post session parsed");
                }else{
                    CldLog.e("ols_kaccount","pSession is null!");
                }
            }else if(!TextUtils.isEmpty(res.url)){
                // For a url containing "session=abc" among its parameters, getParam returns "abc".
                URLAnalysis analysis = new URLAnalysis(res.url);
                session = analysis.getParam("session");
                CldLog.d("ols_kaccount","get session parsed");
            }
        }else{
            // Used for a null request or one with neither body nor url.
            session = CldDalKAccount.getInstance().getSession();
        }
        return session;
    }
    
    /**
     * Shared post-processing for most responses; only three codes trigger side effects and all
     * others pass through unchanged.
     */
    public void errCodeFix(CldSapReturn res){
        switch (res.errCode) {
        // The stored key is cleared before initKey so its loop does not find the old key and
        // return at once; the new key is fetched on the pool.
        case 402:
            CldDalKAccount.getInstance().setCldKAKey("");
            initKey(null);
            break;
        // Starts cycleLogin on the pool with the stored credentials and no listener.
        case 500:
            sessionRelogin();
            break;
        // The session is invalidated only when the response's session matches the stored one, so a
        // 501 for a session already replaced by a newer login does not end the current one.
        case 501:
            if(!TextUtils.isEmpty(res.session) && res.session.equals(CldDalKAccount.getInstance().getSession())){
                CldKAccountAPI.getInstance().sessionInvalid(501, 0);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Reduced version of errCodeFix used by login and loginOut: only the key reset on 402 is
     * applied.
     */
    public void kaKeyFix(int errcode){
        switch (errcode) {
        case 402:
            CldDalKAccount.getInstance().setCldKAKey("");
            initKey(null);
            break;
        default:
            break;
        }
    }
    
    /**
     * Read under lock so callers on other threads see the latest value written by setLoginStatus.
     */
    public int getLoginStatus() {
        synchronized (lock) {
            return loginStatus;
        }
    }
    
    /**
     * Written from the caller's thread, pool threads and HTTP callbacks, hence the shared lock.
     */
    public void setLoginStatus(int loginStatus) {
        synchronized (lock) {
            this.loginStatus = loginStatus;
        }
    }

    /**
     * Progress callback for cycleLogin; loginState takes the values 0 to 4 set there, and res
     * holds the latest result, with errCode -3 while an attempt is running.
     */
    public interface IAutoLoginListener {
        public void onLoginStateChange(int loginState, CldSapReturn res);
    }
}
